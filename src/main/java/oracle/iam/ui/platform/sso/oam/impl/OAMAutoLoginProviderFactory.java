/*
 * Chooses an auto-login provider from the SSO configuration. A version of "11g", matched
 * case-insensitively, always yields the 11g WebGate provider. Otherwise the webgateType value must
 * exactly match one of three names, or an IllegalStateException is thrown. Each call creates a new
 * provider, and its constructor reads the configuration and builds the OAM client again.
 */
package oracle.iam.ui.platform.sso.oam.impl;

import java.util.Map;

import oracle.iam.ui.platform.sso.api.AutoLoginProvider;

public class OAMAutoLoginProviderFactory {
    
    private static final String JAVA_WG_NAME = "javaWebgate";
    private static final String OHS_10G_WG   = "ohsWebgate10g";
    private static final String OHS_11G_WG   = "ohsWebgate11g";
    public static final String OAM_11g  = "11g";
    
    public OAMAutoLoginProviderFactory() {
    }
    
    public static AutoLoginProvider getAutoLoginProvider() {
        Map<String, String> ssoCfgMap = OAMConfigUtil.getSSOConfig();
        // Either key may be missing: a missing version picks by webgate type, and a missing webgate
        // type counts as an invalid one unless the version is 11g.
        String oamWebgateType = ssoCfgMap.get("webgateType");
        String oamVersion = ssoCfgMap.get("version");
        boolean is11gWebgateSupported = false;
        
        // "11G" also matches here because the version check ignores case.
        if (oamVersion!=null && oamVersion.equalsIgnoreCase(OAM_11g)){         
            is11gWebgateSupported = true;
        }
        
        if(!is11gWebgateSupported) {
            // Webgate names are compared case-sensitively, so "JavaWebgate" would fall through to
            // the IllegalStateException.
            if (JAVA_WG_NAME.equals(oamWebgateType)) {
                return new OAMJavaWebGateAutoLoginProvider();
            } else if(OHS_10G_WG.equals(oamWebgateType)) {
                return new OAM10gWebGateAutoLoginProvider();
            } else if(OHS_11G_WG.equals(oamWebgateType)) {
                return new OAM11gWebGateAutoLoginProvider();            
            } else {
                throw new IllegalStateException("Internal Error: Invalid webgate name in oim-config.xml");
            }
        } else {
             return new OAM11gWebGateAutoLoginProvider();  
        }         
    }
}
