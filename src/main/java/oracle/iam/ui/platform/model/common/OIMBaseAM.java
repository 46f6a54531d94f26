package oracle.iam.ui.platform.model.common;

import oracle.jbo.server.ApplicationModuleImpl;

/**
 * This class defines the base Application Module
 * that have been used in the OIM model project as a super class.
 */
public abstract class OIMBaseAM extends ApplicationModuleImpl {
    
    /**
     * No-arg constructor, as the framework needs for instantiating application module subclasses.
     */
    public OIMBaseAM() {
    }

}
