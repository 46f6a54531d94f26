// Stand-in for the UI framework's per-thread context: a session scope map, the request locale and
// the metadata-store session.
package oracle.adf.share;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Logger;

import oracle.mds.core.MDSSession;

public class ADFContext {
    private static final Logger LOG = Logger.getLogger(ADFContext.class.getName());
    private static final ThreadLocal<ADFContext> CURRENT = ThreadLocal.withInitial(ADFContext::new);

    private final Map<String, Object> sessionScope = new HashMap<>();
    private Locale locale;
    private MDSSession mdsSession;

    public static ADFContext getCurrent() {
        return CURRENT.get();
    }

    /** Makes ctx the current context of this thread (null starts a fresh one); returns the old one. */
    public static ADFContext setCurrent(ADFContext ctx) {
        ADFContext old = CURRENT.get();
        CURRENT.set(ctx == null ? new ADFContext() : ctx);
        LOG.fine("ADFContext.setCurrent");
        return old;
    }

    public Map<String, Object> getSessionScope() {
        return sessionScope;
    }

    public Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    public void setLocale(Locale locale) {
        LOG.fine(() -> "ADFContext.setLocale " + locale);
        this.locale = locale;
    }

    public Object getMDSSessionAsObject() {
        if (mdsSession == null) {
            mdsSession = new MDSSession();
        }
        return mdsSession;
    }
}
