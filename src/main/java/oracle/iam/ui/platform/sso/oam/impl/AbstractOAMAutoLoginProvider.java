/*
 * Base class for the OAM auto-login providers. Its constructor reads the SSO configuration and
 * builds one ObAAAServiceClient, which connects to the configured access server in either OPEN
 * mode or the configured secured mode. login checks that the target resource is protected, then
 * authenticates the user through that client and keeps the resulting session token in instance
 * state for getToken. REDIRECT_URL, ssoCfgMap and the logger are shared with subclasses, which
 * supply the cookies and redirection URL. getToken only returns a value after a successful login
 * on the same instance.
 */
package oracle.iam.ui.platform.sso.oam.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.Cookie;

import oracle.iam.platform.utils.URLUtil;
import oracle.iam.ui.platform.sso.api.AutoLoginProvider;
import oracle.iam.ui.platform.sso.exception.AutoLoginException;
import oracle.security.am.common.aaaclient.ObAAAServiceClient;
import oracle.security.am.common.nap.obauthservicelib.ObAAAEvent;
import oracle.security.am.common.nap.obauthservicelib.ObAAAStatus;
import oracle.security.am.common.nap.obauthservicelib.ObAuthUser;
import oracle.security.am.common.nap.obauthservicelib.ObUserCreds;
import oracle.security.am.common.nap.obauthservicelib.ObWebResrcOp;
import oracle.security.am.common.nap.util.ObKeyValMap;
import oracle.security.am.common.nap.util.ValNameList;

/***************************************************************************************************
 * This class is used to AutoLogin to Oracle Identity Management using the Oracle AccessManager Server.
 * It will use Oracle AccessManager java Accessgate Client to Login to Oracle AccessManager Server.
 ***************************************************************************************************
 *
 */
 public abstract class AbstractOAMAutoLoginProvider implements AutoLoginProvider {

    /**
     * Built by initialize and used by the protected login. It stays null if initialization
     * returned early or failed.
     */
    private ObAAAServiceClient aaaClient;
    private ResourceDetails resourceDetails;
    /**
     * Null until a login sets it from the session token, and getToken throws while it is null.
     */
    private String token;
    
    //oim config variables
    protected Map<String, String> ssoCfgMap;
    /**
     * A named java.util.logging logger that initialize sets to Level.ALL.
     */
    protected Logger logger;
    
    //OAM TenantName
    private final String TENANT = "tenantName";

    /**
     * Set by login, and returned by the subclasses' getRedirectionURL.
     */
    protected String REDIRECT_URL;
    
    /**
     * Initializes every instance from the SSO configuration. A failure is logged rather than
     * thrown, so the object is still created.
     */
    public AbstractOAMAutoLoginProvider() {
        logger = Logger.getLogger("OAM Autologin Logger");
        try {
            initialize();
        }       
        catch(AutoLoginException e){
            logger.severe("Could not initialize autologin provider from oim config"+ e);
            OAMConfigUtil.print_Stack_Trace(e,logger);
        }
    }
    
    /**
     * If transferMode, accessServerHost, accessServerPort or accessGateID is missing from the
     * configuration, get returns null and toString throws. That exception is caught below and
     * rethrown as an AutoLoginException.
     */
    private void initialize() throws AutoLoginException {
        String ssoTransferMode = null;
        String accessServerHost = null;
        String accessServerPort = null;
        
        try {       
            logger.setLevel(Level.ALL);            
            ssoCfgMap = OAMConfigUtil.getSSOConfig();   
            // The client gets a single connection-parameter map holding the host, the port and one
            // connection.
            List<Map<String,String>> connectionParamsList = new ArrayList<Map<String,String>>();
            List<Map<String, String>> slist = null;
           
            ssoTransferMode = ssoCfgMap.get("transferMode").toString();
            accessServerHost = ssoCfgMap.get("accessServerHost").toString();
            accessServerPort = ssoCfgMap.get("accessServerPort").toString();
        
            Map<String,String> oamConnectionParams = new HashMap<String,String>();       
            oamConnectionParams.put("host", accessServerHost);
            oamConnectionParams.put("port", accessServerPort);
            oamConnectionParams.put("numOfConnections", "1");
            connectionParamsList.add(oamConnectionParams);
            logger.info("ObAAAServiceClient is loaded from: "+ObAAAServiceClient.class.getProtectionDomain().getCodeSource().getLocation());    
              
            // The match ignores case, so "open" and "Open" also select this branch. Open mode
            // passes mode 1 and empty trust store, key store and passphrase values.
            if(ssoTransferMode.equalsIgnoreCase("OPEN")) {  
                /* open transfer mode uses no trust store, key store or passphrases */
                this.aaaClient = new ObAAAServiceClient(ssoCfgMap.get("accessGateID").toString(),                      
                                        OAMConfigUtil.getAccessGatePassword(), 
                                        1,
                                        "", 
                                        "", 
                                        "", 
                                        "", 
                                        false, 
                                        3600, 
                                        3600L, 
                                        3600L, 
                                        10, 
                                        connectionParamsList, 
                                        slist);
            } 
            else {
                // For any non-OPEN mode, an invalid transfer mode ends initialization with only a
                // log entry, leaving aaaClient unset and throwing nothing.
                if ( !OAMConfigUtil.isTransferModeValid() ){
                    logger.severe("Initialization failed as transfer mode is not valid ");
                    return;     
                }
                if ( OAMPropertyConstants.getKeystoreLocation().equals("") ) {
                    logger.severe("Not able to fetch the keystore location");
                    // not returning as for cert mode it might be empty
                }   
                logger.info("initializing for simple/cert mode");
                
                
                // The numeric mode comes from OAMPropertyConstants.getModeVal for the configured
                // transfer-mode string. Store locations and passwords come from the configuration
                // helpers.
                this.aaaClient = new ObAAAServiceClient(ssoCfgMap.get("accessGateID").toString(),                      
                                        OAMConfigUtil.getAccessGatePassword(), 
                                        OAMPropertyConstants.getModeVal(ssoTransferMode),
                                        OAMPropertyConstants.getTruststoreLocation(), 
                                        OAMPropertyConstants.getKeystoreLocation(), 
                                        OAMConfigUtil.getSSOKeystorePassword(),
                                        OAMConfigUtil.getSSOGlobalPassphrase(), 
                                        false, 
                                        3600, 
                                        3600L, 
                                        3600L, 
                                        10, 
                                        connectionParamsList, 
                                        slist);
            }
            
            logger.info("Initialized OAM client with " +  accessServerHost +":"+ accessServerPort + " in "+ ssoTransferMode + " mode");
        }
        catch(Exception e){
            logger.severe("OAM client not initialized");
            OAMConfigUtil.print_Stack_Trace(e,logger);
            throw new AutoLoginException("aaaClient not initialized properly", e);
        }
    }
    
    /**
    * Returns the list of property keys required by the AutoLogin provider.
    * @return Set<String> 
    */
    @Override
    public Set<String> getPropertyKeySet() {
        return OAMPropertyConstants.getPropertyKeySet();
    }
    
    /** 
    * Returns the token associated with the logged-in user.
    * @return String 
    * @throws AutoLoginException if the user is not authenticated
    */
    @Override
    public String getToken() throws AutoLoginException {       
        // Returns the token from the last successful login on this instance.
        if(this.token!=null){
            return this.token;
        } else { 
            throw new AutoLoginException("User Not Authenticated");
        }
    }
    
    /** 
    * Initializes the AutoLogin provider from the OIM configuration; the given properties are not used.
    * @throws AutoLoginException if not able to initialize the Auto login provider
    */
    @Override
    public void initialize(Map<String, String> properties) throws AutoLoginException {
    // Re-reads the configuration and replaces the ssoCfgMap and aaaClient built in the
    // constructor.
    initialize();
    }
    
    /** 
    * Authenticates the OIM user against Oracle AccessManager and keeps the session token.
    * @throws AutoLoginException in case user authentication fails
    */
    @Override
    public void login(String absoluteURL, String userName, String userPassword, String clientIP) throws AutoLoginException{
        // split the url
        
        String host = null;
        int port = 0;
        // REDIRECT_URL keeps the caller's full URL before it is reduced for the OAM resource
        // check.
        REDIRECT_URL = absoluteURL;
        
        // A full URL is split into host, port (with -1 passed as the default) and the REST URL. A
        // null or relative URL is passed through with host null and port 0.
        if(absoluteURL != null && URLUtil.isFullURL(absoluteURL)){
            host = URLUtil.getHost(absoluteURL);
            port = URLUtil.getPort(absoluteURL, -1);
            absoluteURL = URLUtil.getRestURL(absoluteURL);
        }       
        login(host, port, absoluteURL, userName, userPassword, clientIP);  
    }
    
     /**
      * Runs in a fixed order: build the credentials, check that the resource is protected, then
      * authenticate. Any exception, including the "not protected" one, is replaced by a new
      * AutoLoginException without the cause.
      */
     protected void login(String host,  int port, String restURL, String userName, String userPassword, String clientIP) throws AutoLoginException {
        try {
            ObUserCreds creds = getUserCreds(userName, userPassword);
            ObAuthUser authUser = new ObAuthUser();
            
            ValNameList authentInfo = new ValNameList();
            ObKeyValMap authActions = new ObKeyValMap();            
            ObAAAEvent event = new ObAAAEvent();            
            ObKeyValMap additionalInfo = new ObKeyValMap();
            ObAAAStatus eventStatus = new ObAAAStatus();
            boolean isauthenticated = false;
            ObKeyValMap NretainerInfo = new ObKeyValMap();
            // A relative or null URL has no host: the resource is then built with an empty host
            // and no port.
            StringBuffer hostPortValue = new StringBuffer(host == null ? "" : host);
            // For example, host "h" with port 8080 gives "h:8080", and port -1 gives just "h".
            if(host != null && port != -1) {
                hostPortValue.append(":").append(port);
            }  
                 
            ObWebResrcOp NresrcOp = new ObWebResrcOp(restURL,hostPortValue.toString());
            ObAAAStatus NopStatus = new ObAAAStatus();
            ValNameList NpostData = new ValNameList();
            // The same NresrcOp, NretainerInfo and NopStatus objects are later passed to
            // AuthenticateWAudit. The gate ID is added to the retainer info only after this check.
            boolean iamProtected = aaaClient.isResourceProtected(NresrcOp, NretainerInfo, NopStatus, NpostData);
            NretainerInfo.SetValAlias("AGID",ssoCfgMap.get("accessGateID").toString());
            if(!iamProtected) {
                logger.severe("Resource URL not protected");
                throw new AutoLoginException("Resource URL not protected");
            }
            
            // A null or empty client IP is skipped. A non-empty one is set on both the auth user
            // and the credentials.
            if(clientIP!= null && clientIP.length()>0) {
               authUser.setIp(clientIP);
               creds.ip = clientIP;
            }        
  
            aaaClient.AuthenticateWAudit(NretainerInfo, 
                                   creds, 
                                   authUser, 
                                   authentInfo, 
                                   authActions, 
                                   event, 
                                   NresrcOp, 
                                   additionalInfo, 
                                   eventStatus, 
                                   NopStatus );
     
            // The session token is read from authUser after authentication. If it is null,
            // getToken will keep throwing.
            this.token = authUser.getSessionToken();        
        } catch(Exception  e) {
            logger.severe("Error while authentication " + e);
            OAMConfigUtil.print_Stack_Trace(e, logger);
            throw new AutoLoginException("Error while authentication ");
        }   
     }
    
    /**
     * Builds the OAM credentials; in a multi-tenant environment the user name carries the tenant name
     * before the delimiter.
     * @throws AutoLoginException
     */
    private ObUserCreds getUserCreds(String userName, String userPassword) throws AutoLoginException {
       
        ObUserCreds creds = null;
        
        try {
            ObKeyValMap credMap = new ObKeyValMap();
            credMap.SetValAlias("password", userPassword);
                       
            // Without multi-tenancy, the whole user name is sent as the userid.
            if (!OAMConfigUtil.isMTEnabled()) {
                logger.info("Auto logging in non Multi-tenant env");
                logger.info("Auto logging as user : " + userName);
                credMap.SetValAlias("userid", userName);
            } else {               
                logger.info("Auto logging in Multi-tenant env");
                String mtDelimiter = OAMConfigUtil.getMTDelimiter();
                // Only the first delimiter splits the name. With delimiter ".", "acme.jdoe" gives
                // tenant "acme" and user "jdoe", and "a.b.c" gives tenant "a" and user "b.c". A
                // name with no delimiter, or with it first or last (".jdoe", "acme."), is
                // rejected.
                int splitIndex = userName.indexOf(mtDelimiter);
                if (splitIndex == -1 || splitIndex == 0 || splitIndex == userName.length()  - 1 ) {
                    // This exception is caught below and rethrown as an AutoLoginException.
                    throw new IllegalStateException("User name is not in expected format for MT environment.");
                }
                String tenantName = userName.substring(0, splitIndex);
                String userLogin = userName.substring(splitIndex + 1);

                credMap.SetValAlias("userid", userLogin);
                credMap.SetValAlias(TENANT, tenantName);
            }
            
            creds = new ObUserCreds(credMap);
        } catch(Exception e) {
            logger.severe("Unable to set Ob credentials");
            OAMConfigUtil.print_Stack_Trace(e, logger);
            throw new AutoLoginException("Unable to set Ob Credentials", e);
        }
    
        return creds;
    }
   
    /**
     * No action is taken, so the token stays as set by the last login.
     */
    @Override
    public void logout() throws AutoLoginException {
    }
    
    /**
     * Each concrete provider decides which cookies, if any, carry the authentication.
     */
    @Override
    public abstract Set<Cookie> getAuthenticationCookies(String resourceHost, int resourcePort) throws AutoLoginException;
}
