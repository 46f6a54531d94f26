// Stand-in for the UI framework's personalized application module definition; none holds any
// personalization here, so applying one changes nothing and is only logged.
package oracle.jbo.server;

import java.util.logging.Logger;

import oracle.jbo.ApplicationModule;

public class PDefApplicationModule {
    private static final Logger LOG = Logger.getLogger(PDefApplicationModule.class.getName());
    private final String fullName;

    private PDefApplicationModule(String fullName) {
        this.fullName = fullName;
    }

    public static PDefApplicationModule findDefObject(String fullName) {
        return new PDefApplicationModule(fullName);
    }

    public void applyPersonalization(ApplicationModule am) {
        LOG.fine(() -> "applyPersonalization " + fullName);
    }
}
