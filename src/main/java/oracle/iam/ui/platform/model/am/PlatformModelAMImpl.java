package oracle.iam.ui.platform.model.am;

import oracle.jbo.server.ApplicationModuleImpl;

/**
 * This class is the application module for the PlatformModel project.
 */
public class PlatformModelAMImpl extends ApplicationModuleImpl {
    /**
     * Application module for the PlatformModel project; no extra setup is done.
     */
    public PlatformModelAMImpl() {
    }
}
