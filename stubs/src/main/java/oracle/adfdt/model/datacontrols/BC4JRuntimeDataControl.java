// Stand-in for the design-time runtime data control: creates a plain root application module named
// <package>.<name> and releases it again.
package oracle.adfdt.model.datacontrols;

import java.util.logging.Logger;

import oracle.jbo.ApplicationModule;
import oracle.jbo.server.ApplicationModuleImpl;

public class BC4JRuntimeDataControl {
    private static final Logger LOG = Logger.getLogger(BC4JRuntimeDataControl.class.getName());
    private ApplicationModuleImpl am;

    public BC4JRuntimeDataControl(String name, String pkg, String config) {
        LOG.fine(() -> "create data control " + name + " " + config);
        am = new ApplicationModuleImpl();
        am.setDefFullName(pkg + "." + name);
    }

    public ApplicationModule getApplicationModule() {
        return am;
    }

    public void releaseDataControlDefinition() {
        LOG.fine("releaseDataControlDefinition");
        am = null;
    }
}
