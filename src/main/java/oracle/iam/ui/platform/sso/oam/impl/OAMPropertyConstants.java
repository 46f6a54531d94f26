/*
 * Holds OAM property names, credential names and transfer-mode names, maps a mode name to its
 * number, and builds the SSO keystore path from the DOMAIN_HOME environment variable.
 */
package oracle.iam.ui.platform.sso.oam.impl;

import java.util.HashSet;
import java.util.Set;

public class OAMPropertyConstants {

	public static final String ACCESS_SERVER_HOST     = "access_server_host";
	public static final String ACCESS_SERVER_PORT	  = "access_server_port";
	public static final String ACCESS_GATE_ID		  = "access_gate_id";
	public static final String ACCESS_GATE_PWD 		  = "access_gate_pwd";
	
	public static final String NAP_VERSION 			  = "NAP_Version";
	
	public static final String ACCESS_GATE_PWD_CRED = "SSOAccessKey";
	public static final String SSO_KEYSTORE_PWD_CRED = "SSOKeystoreKey";
	public static final String SSO_GLOBAL_PASSPHRASE_CRED = "SSOGlobalPP";
	
	
	public static final String TRANSFER_MODE		 = "txMode";
	public static final String OPEN_MODE			 = "OPEN";
	public static final String SIMPLE_MODE			 = "SIMPLE";
	public static final String CERT_MODE			 = "CERT";
	
	private static final int OPEN_MODE_VAL			 = 1;
	private static final int SIMPLE_MODE_VAL		 = 2;
	private static final int CERT_MODE_VAL			 = 3;
	public static final int INVALID_MODE_VAL		= -1;
	
	/**
	 * Read once when the class loads; later changes to the environment are not seen.
	 */
	private static final String DOMAIN_HOME = System.getenv("DOMAIN_HOME");
	private static final String KEYSTORE_LOC = "/config/fmwconfig/";
	private static final String KEYSTORE_NAME = "ssoKeystore.jks";

	
	/**
	 * Returns a new raw set holding the five property names; the gate password name is not
	 * included.
	 */
	public static Set getPropertyKeySet() {
		Set propSet = new HashSet();
		propSet.add(ACCESS_SERVER_HOST);
		propSet.add(ACCESS_SERVER_PORT);
		propSet.add(ACCESS_GATE_ID);
		propSet.add(NAP_VERSION);
		propSet.add(TRANSFER_MODE);
		return propSet;
		
	}
	
	
	public static int getModeVal(String mode) {
		
		// The comparison ignores case, so open, Simple and CERT give 1, 2 and 3; any other text
		// gives -1, and mode must not be null.
		if (mode.equalsIgnoreCase(OPEN_MODE)) {
			return OPEN_MODE_VAL;
		}else if (mode.equalsIgnoreCase(SIMPLE_MODE)) {
			return SIMPLE_MODE_VAL;
		}else if (mode.equalsIgnoreCase(CERT_MODE)) {
			return CERT_MODE_VAL;
		}else {
			return INVALID_MODE_VAL;
		}
	}
	
	public static String getKeystoreLocation(){
		if(DOMAIN_HOME != null){
			// For example, DOMAIN_HOME /u01/dom gives /u01/dom/config/fmwconfig/ssoKeystore.jks;
			// when the variable is unset, an empty string is returned.
			return DOMAIN_HOME + KEYSTORE_LOC + KEYSTORE_NAME;
		}else{
			return "";
		}
	}
	
	public static String getTruststoreLocation(){
		// Points to the same file as the keystore.
		return getKeystoreLocation();
	}
	
}
