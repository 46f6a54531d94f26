// Stand-in for the UI framework's data control: gives access to its application module.
package oracle.adf.model.binding;

import oracle.jbo.ApplicationModule;

public class DCDataControl {
    private final ApplicationModule applicationModule;

    public DCDataControl(ApplicationModule applicationModule) {
        this.applicationModule = applicationModule;
    }

    public ApplicationModule getApplicationModule() {
        return applicationModule;
    }
}
