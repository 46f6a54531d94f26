/*
 * Reads the ssoConfig section of the /db/oim-config.xml metadata document into a shared static
 * map, fetches SSO passwords and the TAP partner key from the JPS credential store MBean, and
 * works out server facts such as the platform type, the RMI URL and multi-tenant mode.
 * getSSOConfig loads the map lazily through readSSOConfig, while isTransferModeValid reads the map
 * without loading it, so it depends on an earlier getSSOConfig call. Every credential lookup goes
 * through getJPSCredStoreMBean, which picks the MBean name by a platform flag computed once when
 * the class loads.
 */
package oracle.iam.ui.platform.sso.oam.impl;

import java.security.Key;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeData;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.as.jmx.framework.PortableMBeanFactory;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.utils.SystemUtils;
import oracle.iam.ui.platform.utils.log.LoggerUtils;
import oracle.jrf.PortConfig;
import oracle.jrf.PortabilityLayerException;
import oracle.jrf.ServerPlatformSupport;
import oracle.jrf.ServerPlatformSupportFactory;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataObject;
import oracle.mds.naming.InvalidReferenceException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class OAMConfigUtil {

	/**
	 * Shared static cache filled by readSSOConfig, one thread at a time; callers of getSSOConfig
	 * receive this same mutable map, not a copy.
	 */
	private static Map<String, String> SSOConfig = Collections.synchronizedMap(new HashMap<String, String>());
	/**
	 * isMTEnabled checks system properties under this name first and environment variables second.
	 */
	private static final String MULTI_TENANT_PROP = "oracle.multitenant.enabled";	
	private static final String MT_SEPERATOR = "OIM.MTEntitySeperator" ;	
	private static final String DEFAULT_MT_SEPERATOR = "." ;
	
	/**
	 * Declared before isWebSphereAppServer, so it is already set when the static call to
	 * isWebsphereAppserverType logs a failure.
	 */
	private static ADFLogger logger = LoggerUtils.createLogger();
	
	/**
	 * MDS path of the metadata document that readSSOConfig parses.
	 */
	private static String moName = "/db/oim-config.xml";
	
	/**
	 * Element whose child nodes become the map entries; the key constants below are child element
	 * names looked up in that map.
	 */
	public static final String SSO_CONFIG_TAG 		= "ssoConfig";
	public static final String SSO_ENABLED_FLAG 	= "ssoEnabled"; 
	public static final String COOKIE_EXPIRY_INTERVAL = "cookieExpiryInterval";
	
	public static final String TRANSFER_MODE		= "transferMode";
	public static final String TAP_ENDPOINT_URL		= "tapEndpointUrl";
	
	public static final String COOKIE_DOMAIN		= "cookieDomain";
	
	public static final String OHS_WEBGATE_TYPE		= "webgateType";
	public static final String ACCESS_GATE_ID		= "accessGateID";
	public static final String ACCESS_SERVER_HOST	= "accessServerHost";
	public static final String ACCESS_SERVER_PORT	= "accessServerPort";
	public static final String NAP_VERSION			= "napVersion";
	
	public static final String OAM_SERVER_VERSION	= "version";

    /**
     * On WebLogic the credential store MBean has this fixed name; on WebSphere the next value is a
     * wildcard pattern that queryNames resolves to a concrete name.
     */
    private static final String WLS_JPS_CRED_STORE_MBEAN = "com.oracle.jps:type=JpsCredentialStore";
    private static final String WAS_JPS_CRED_STORE_MBEAN = "com.oracle.jps:*,type=JpsCredentialStore";
	private static final String GET_GENERIC_CRED_OPERATION = "getGenericCredential";
	private static final String GET_PORTABLE_CRED_OPERATION = "getPortableCredential";
	/**
	 * Credential map that holds every entry looked up here.
	 */
	private static final String OIM_CRED_MAP_NAME = "oim";
	private static final String OIM_TAP_PARTNER_KEY = "OIM_TAP_PARTNER_KEY";
	
	/**
	 * Computed once at class load; if the platform query fails, OIMRuntimeException escapes and
	 * class initialization fails.
	 */
	private static boolean isWebSphereAppServer = isWebsphereAppserverType();
	static {
 	 logger.info("isWebSphereAppServer: " + isWebSphereAppServer);
	}
	
	/**
	 * Loads the map when needed, then returns the shared map itself, so later loads and any caller
	 * edits are visible to every holder.
	 */
	public static Map<String, String> getSSOConfig() {
		readSSOConfig();
		return SSOConfig;
	}
	
	/**
	 * Despite the throws clause, these lookups return null instead of throwing, because
	 * getPasswordCredential catches every exception.
	 */
	public static String getAccessGatePassword() throws Exception {
		return getPasswordCredential("SSOAccessKey");
	}
	
	public static String getSSOKeystorePassword() throws Exception {
		return getPasswordCredential("SSOKeystoreKey");
	}
	
	public static String getSSOGlobalPassphrase() throws Exception {
		return getPasswordCredential("SSOGlobalPP");
	}
	
	public static boolean isTransferModeValid(){
		
		// Reads the map without loading it; the value must be present because getModeVal calls
		// equalsIgnoreCase on it. For example, "simple" maps to 2 and passes, while "NONE" maps to
		// -1 and fails.
		String mode = SSOConfig.get(TRANSFER_MODE);
		int modeVal = OAMPropertyConstants.getModeVal(mode);
		if (modeVal == OAMPropertyConstants.INVALID_MODE_VAL) {
			return false;
		}else {
			return true;
		}	
	}

	/**
	 * Prints the java stack trace to the logger. This can be used for
	 * diagnostic or verbose purposes.
	 * 
	 * @param e
	 * @param logger
	 */
	public static void print_Stack_Trace(Exception e, Logger logger) {

		// Only a logger whose own level is unset or exactly INFO writes anything; FINE or WARNING
		// set on the logger suppresses the trace, and levels inherited from parent loggers are not
		// considered.
		Level level = logger.getLevel();
		if (level == null) {
			level = Level.INFO;
		}

		if (level.equals(Level.INFO)) {
			// Falls back to an empty message when the exception has none, so the record carries no
			// null text.
			String msg = "";
			if (e.getMessage() != null) {
				msg = e.getMessage();
			}
			logger.log(Level.INFO, msg, e);
		}
	}


	/**
	 * Checks for System Property/System Environment 
	 * will return boolean true if MT Environment
	 * @return boolean
	 */
	public static boolean isMTEnabled() {

		String isMTEnv = System.getProperty(MULTI_TENANT_PROP);

		// The environment is consulted only when the property is absent, so a property set to
		// false wins over an environment value of true.
		if (isMTEnv == null) {
			isMTEnv = System.getenv(MULTI_TENANT_PROP);
		}

		// The comparison ignores case, so TRUE counts; any other value means not multi-tenant.
		if (isMTEnv != null && isMTEnv.equalsIgnoreCase("true")) {
			return true;
		}

		return false;
	}
	
	
	/**
	 * Common method to get Delimiter to differentiate the entity name and the tenant id
	 * Returns "." by default
	 * 
	 * @return
	 */
	public static String getMTDelimiter() {
		
		return DEFAULT_MT_SEPERATOR;
	}
	
	
	/**
	 * Synchronized on the class so only one thread parses at a time; a thread that waited sees the
	 * filled map and skips the reload.
	 */
	private static synchronized void readSSOConfig() {
		
		// Reloads only while ssoEnabled is missing or is neither true nor false, ignoring case.
		// Once a valid flag is stored, later calls return at once. After a failed read the flag
		// stays missing, so the next call retries.
		if (SSOConfig.get(SSO_ENABLED_FLAG) == null || (!SSOConfig.get(SSO_ENABLED_FLAG).equalsIgnoreCase("true") && !SSOConfig.get(SSO_ENABLED_FLAG).equalsIgnoreCase("false"))) {
			
			// Needs an ADF context on the current thread to supply the MDS session.
			MDSSession session = (MDSSession) ADFContext.getCurrent()
					.getMDSSessionAsObject();
			try {
				
				MOReference moRef = MOReference.create(moName);
				
				MetadataObject mo = session.getMetadataObject(moRef);
				
				Document doc = mo.getDocument();
				
				// Only the first ssoConfig element is used.
				Element ssoConfigElement = (Element)doc.getElementsByTagName(SSO_CONFIG_TAG).item(0);
				
				NodeList list  = ssoConfigElement.getChildNodes();
				
				// Every child node is copied by name, so text nodes between elements are stored
				// under the DOM name #text; entries are never removed, so keys from an earlier
				// read stay in the map.
				for(int i=0;i<list.getLength();i++) {
					Node node = list.item(i);
					SSOConfig.put(node.getNodeName(), node.getTextContent());
				}
				
			} catch (InvalidReferenceException e) {
				
				logger.log(Level.SEVERE, "InvalidReferenceException occurred while reading OIM SSO Config:: " + e);

			}
			
			catch (Exception e) {
				// Failures are logged, not rethrown, which leaves the map as it was.
				logger.log(Level.SEVERE, "An error occurred while reading OIM SSO Config:: " + e);
			}
				
		}

	}
	
	public static Key retrieveOIMTAPRegistrationKey() {
		MBeanServer platformMBeanServer;

		try {
			PortableMBeanFactory portableMBeanFactory = new PortableMBeanFactory();
			platformMBeanServer = portableMBeanFactory.getPrivilegedMBeanServer();
			
			// Asks for the generic credential OIM_TAP_PARTNER_KEY in map oim, with a two-String
			// signature matching the operation's parameters, and casts the result to Key; any
			// failure, including a non-Key result, is logged and yields null.
			return (Key) platformMBeanServer.invoke(getJPSCredStoreMBean(), GET_GENERIC_CRED_OPERATION, new Object[] {
					OIM_CRED_MAP_NAME, OIM_TAP_PARTNER_KEY }, new String[] { String.class.getName(),
					String.class.getName() });
		} catch (Exception e) {
			logger.log(Level.SEVERE, "An error occurred while reading OIM TAP partner key: " + e);
			return null;
		}


	}
	
	private static ObjectName getJPSCredStoreMBean() {
		try {
			// Returns null when the name cannot be built.
			if(isWebSphereAppServer) {
				return getJPSCredStoreMBeanForWAS();
			}
			return new ObjectName(WLS_JPS_CRED_STORE_MBEAN);
		} catch (MalformedObjectNameException e) {
			logger.severe("An error occurred while initializing ObjectName for JpsCredentialStore mbean: " + e);
			return null;
		}
	}
	private static String getPasswordCredential(String credentialName){

		String password=null;
		CompositeData portableCredential;
		MBeanServer platformMBeanServer;
		
		try {
			PortableMBeanFactory portableMBeanFactory = new PortableMBeanFactory();
			platformMBeanServer = portableMBeanFactory.getPrivilegedMBeanServer();
			
			// getPortableCredential yields CompositeData; only its password item is read, and it
			// is converted with toString.
			portableCredential = (CompositeData) platformMBeanServer.invoke(getJPSCredStoreMBean(), 
					GET_PORTABLE_CRED_OPERATION, new Object[] {OIM_CRED_MAP_NAME, credentialName }, 
					new String[] { String.class.getName(), String.class.getName() });
			
			// password stays null when the store returns nothing or the item is null, and any
			// exception also yields null.
			if(portableCredential != null){
				if (portableCredential.get("password") != null)
					password = portableCredential.get("password").toString();
			}
			
		} catch (Exception e) {
			logger.log(Level.SEVERE, "An error occurred while reading " + credentialName  + " credential: " + e);
			return null;
		}
		
		return password;
	}
	
	private static ObjectName getJPSCredStoreMBeanForWAS() {
		try {
			Set<ObjectName> mbeans;
			ObjectName objectName;

			PortableMBeanFactory portableMBeanFactory = new PortableMBeanFactory();
			MBeanServer platformMBeanServer = portableMBeanFactory.getPrivilegedMBeanServer();
			mbeans = platformMBeanServer.queryNames(new ObjectName(WAS_JPS_CRED_STORE_MBEAN), null);
			logger.info("JPSCredStore Mbeans returned : " + mbeans.size());
			// Returns the first match in the set's iteration order, so the loop body runs at most
			// once; an empty result falls through to null.
			for (Iterator iterator = mbeans.iterator(); iterator.hasNext();) {
				objectName = (ObjectName) iterator.next();
				return objectName;
			}

		} catch (Exception e) {
			logger.log(Level.SEVERE, "An error occurred while fetching JpsCredentialStore mbean: " + e);
			return null;
		}
		return null;
	}
	
	public static boolean isWebsphereAppserverType() {

		try {
			// Queries the platform on each call; the static field caches one result, but this
			// method does not use it.
			return ServerPlatformSupportFactory.getInstance().isWebSphere();
		} catch (PortabilityLayerException e) {
			logger.severe("An error occurred while querying the Application Server type: " + e);
			throw new OIMRuntimeException(e);
		}

	}

	public static String getOIMServerRMIURL() {
		String rmiURL = null;

		try {
			// An explicit providerURL property takes priority; port configuration is consulted
			// only when it is absent.
			rmiURL = SystemUtils.getProperty("providerURL");
			logger.info("RMI URL set as system property: " + rmiURL);

			if (rmiURL == null) {
				ServerPlatformSupport platformSupport = ServerPlatformSupportFactory.getInstance();
				// Protocol of the server port to look up: corbaloc:iiop on WebSphere, t3
				// otherwise; the result is the DNS-resolved URL string for that port.
				String rmiUrlType = isWebsphereAppserverType() ? "corbaloc:iiop" : "t3";
				PortConfig portConfig = platformSupport.getPortConfig();
				rmiURL = portConfig.getServerPort(rmiUrlType).getDnsResolvedURLString();
				logger.info("RMI URL obtained from OPSS: " + rmiURL);

			}
		} catch (PortabilityLayerException e) {
			logger.severe("An error occurred while fetching OIM server RMI URL: " + e);
			throw new OIMRuntimeException(e);
		}

		return rmiURL;
	}

}
