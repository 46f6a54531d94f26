package oracle.iam.ui.platform.sso.oam.impl;

import java.util.Map;

import oracle.iam.ui.platform.sso.api.AutoLoginProvider;

/**
 * Chooses the OAM provider from the webgateType and version settings in the SSO configuration.
 */
public class OAMAutoLoginProviderFactory {
    
    private static final String JAVA_WG_NAME = "javaWebgate";
    private static final String OHS_10G_WG   = "ohsWebgate10g";
    private static final String OHS_11G_WG   = "ohsWebgate11g";
    public static final String OAM_11g  = "11g";
    
    public OAMAutoLoginProviderFactory() {
    }
    
    public static AutoLoginProvider getAutoLoginProvider() {
        Map<String, String> ssoCfgMap = OAMConfigUtil.getSSOConfig();
        // Both keys must be present, since toString is called on each value; the null check below
        // therefore never applies.
        String oamWebgateType = ssoCfgMap.get("webgateType").toString();
        String oamVersion = ssoCfgMap.get("version").toString();
        boolean is11gWebgateSupported = false;
        
        // Version 11g always selects the 11g provider regardless of webgate type.
        if (oamVersion!=null && oamVersion.equalsIgnoreCase(OAM_11g)){         
            is11gWebgateSupported = true;
        }
        
        if(!is11gWebgateSupported) {
            if (oamWebgateType.equals(JAVA_WG_NAME)) {
                return new OAMJavaWebGateAutoLoginProvider();
            } else if(oamWebgateType.equals(OHS_10G_WG)) {
                return new OAM10gWebGateAutoLoginProvider();
            } else if(oamWebgateType.equals(OHS_11G_WG)) {
                return new OAM11gWebGateAutoLoginProvider();            
            } else {
                // Any webgate type other than the three known names is a configuration error.
                throw new IllegalStateException("Internal Error: Invalid webgate name in oim-config.xml");
            }
        } else {
             return new OAM11gWebGateAutoLoginProvider();  
        }         
    }
}
