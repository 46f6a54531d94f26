// Stand-in for the UI framework's application module: creates and finds its view objects and view
// links, and holds its session and transaction.
package oracle.jbo.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;

public class ApplicationModuleImpl implements ApplicationModule {
    private static final Logger LOG = Logger.getLogger(ApplicationModuleImpl.class.getName());
    private final Map<String, ViewObjectImpl> viewObjects = new LinkedHashMap<>();
    private final Map<String, ViewLinkImpl> viewLinks = new LinkedHashMap<>();
    private String defFullName = getClass().getName();
    private SessionImpl session = new SessionImpl();
    private DBTransactionImpl transaction;

    /** Instantiates the definition's view object class under this name and calls its create(). */
    public ViewObjectImpl createViewObject(String name, ViewDefImpl def) {
        LOG.fine(() -> "createViewObject " + name + " " + def.getName());
        try {
            ViewObjectImpl vo = def.getViewObjectClass().getDeclaredConstructor().newInstance();
            // A name already in use is overwritten here, whereas ADF refuses a duplicate view
            // object name with a NameClashException.
            viewObjects.put(name, vo);
            vo.init(name, this, def);
            return vo;
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }

    public ViewObject findViewObject(String name) {
        return viewObjects.get(name);
    }

    /**
     * Both flags are ignored in this stub; ADF uses recurse to add the view objects of nested
     * modules.
     */
    public String[] getViewObjectNames(boolean recurse, boolean includePrivate) {
        return viewObjects.keySet().toArray(new String[0]);
    }

    public ViewLinkImpl createViewLink(String name, ViewObject source, ViewObject destination) {
        LOG.fine(() -> "createViewLink " + name);
        ViewLinkImpl link = new ViewLinkImpl(source, destination);
        viewLinks.put(name, link);
        return link;
    }

    public ViewLink findViewLink(String name) {
        return viewLinks.get(name);
    }

    public String[] getViewLinkNames(boolean recurse, boolean includePrivate) {
        return viewLinks.keySet().toArray(new String[0]);
    }

    public ViewLinkImpl[] getViewLinks() {
        return viewLinks.values().toArray(new ViewLinkImpl[0]);
    }

    public String getDefFullName() {
        return defFullName;
    }

    public void setDefFullName(String defFullName) {
        this.defFullName = defFullName;
    }

    public void setSession(SessionImpl session) {
        this.session = session;
        this.transaction = null;
    }

    public DBTransactionImpl getDBTransaction() {
        if (transaction == null) {
            transaction = new DBTransactionImpl(session);
        }
        return transaction;
    }
}
