/*
 * Provider for an OHS 11g WebGate (or any configuration whose version is 11g). Its login does not
 * use the OAM client. Instead it builds a DAP token naming the user and target URL, and encrypts
 * it with the TAP registration key. It turns the result into a redirect URL on the configured TAP
 * endpoint. It then logs the user in to the OIM server over RMI with the given password, and a
 * failure there fails the whole call. No cookies are returned, so callers rely on
 * getRedirectionURL. This login never sets the inherited token.
 */
package oracle.iam.ui.platform.sso.oam.impl;

import java.security.InvalidKeyException;
import java.security.Key;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Set;

import javax.security.auth.login.LoginException;
import javax.servlet.http.Cookie;

import oracle.iam.platform.OIMClient;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.sso.exception.AutoLoginException;
import oracle.security.am.common.dap.DAPToken;
import oracle.security.am.common.dap.exceptions.CryptoException;
import oracle.security.am.common.dap.exceptions.InvalidDAPFormatException;
import oracle.security.am.common.dap.util.DAPTokenUtil;

public class OAM11gWebGateAutoLoginProvider extends AbstractOAMAutoLoginProvider {
    private static final String DAP_TOKEN_VERSION = "v2.0";
    private static final String TAP_TOKEN_QUERY_PARAM = "?oam_tap_token";
    private static final String OIM_TAP_PARTNER_NAME = "OIMPartner";
    /**
     * Read once when the class loads and shared by every instance.
     */
    private static String rmiURL = OAMConfigUtil.getOIMServerRMIURL();
    
    public OAM11gWebGateAutoLoginProvider() {
       
    }
    
    @Override
    public void login(String absoluteURL, String userLogin, String newPassword, String sourceAppIp) throws AutoLoginException {
        logger.entering(this.getClass().getName(), "login");
        Key cipherKey = null;
        // This is read before the try, so a missing tapEndpointUrl surfaces as a
        // NullPointerException rather than an AutoLoginException.
        String tapEndpoint = ssoCfgMap.get("tapEndpointUrl").toString();
        
        try {
            cipherKey = OAMConfigUtil.retrieveOIMTAPRegistrationKey();
            
            // Only the user login and the target URL are filled in. The other fields are null.
            DAPToken dapToken = new DAPToken(null, null, userLogin, null, null, absoluteURL);
            dapToken.setVersion(DAP_TOKEN_VERSION);            
            dapToken.setPartnerId(OIM_TAP_PARTNER_NAME);
            // Site time is the current time in milliseconds since the epoch, as a string.
            dapToken.setSiteTime(String.valueOf(System.currentTimeMillis()));

            String clientToken = DAPTokenUtil.createOAMClientToken(dapToken, cipherKey, DAP_TOKEN_VERSION);
            
            // With endpoint E and client token T, the redirect URL becomes "E?oam_tap_token=T".
            REDIRECT_URL = new StringBuilder().append(tapEndpoint)                
                .append(TAP_TOKEN_QUERY_PARAM)
                .append("=")
                .append(clientToken)
                .toString();
            
            logger.fine("Final re-direct/TAP endpoint URL: " + REDIRECT_URL);
            
            // REDIRECT_URL is already set at this point, so it keeps the new URL even if the OIM
            // login below fails.
            performOIMClientLogin(userLogin, newPassword);
        } catch (InvalidDAPFormatException e) {
            logger.severe("Error occured while retrieving DAP token from OAM, due to InvalidDAPFormatException");
            OAMConfigUtil.print_Stack_Trace(e, logger);
            throw new AutoLoginException("Error occured while retrieving DAP token from OAM, due to InvalidDAPFormatException", e);
        } catch (InvalidKeyException e) {
            logger.severe("Error occured while retrieving DAP token from OAM due to invalid TAP partner key");
            OAMConfigUtil.print_Stack_Trace(e, logger);
            throw new AutoLoginException("Error occured while retrieving DAP token from OAM due to invalid TAP partner key", e);
        } catch (CryptoException e) {
            logger.severe("Error occured while retrieving DAP token from OAM due to CryptoException");
            OAMConfigUtil.print_Stack_Trace(e, logger);
            throw new AutoLoginException("Error occured while retrieving DAP token from OAM due to CryptoException", e);
        } catch (Exception e) {
            logger.severe("An error occured during autologin");
            OAMConfigUtil.print_Stack_Trace(e, logger);
            throw new AutoLoginException("An error occured during autologin: ", e);
        }
        // Reached only on success, because every failure path throws.
        logger.exiting(this.getClass().getName(), "login");
    }
    
    @Override
    public Set<Cookie> getAuthenticationCookies(String resourceHost, int resPort) throws AutoLoginException {
        // Returns an immutable empty set for any host and port.
        return Collections.emptySet();
    }
    
     
    @Override
    public String getRedirectionURL() {
        return REDIRECT_URL;
    }
    
  
      /**
       * Logs the user in to the OIM server with the given password.
       */
    private void performOIMClientLogin(String userLogin, String newPassword) {
        logger.entering(this.getClass().getName(), "performOIMClientLogin");
        // The JNDI environment holds only the provider URL taken from rmiURL.
        Hashtable oimServer = new Hashtable();    
        
        oimServer.put("java.naming.provider.url", rmiURL); 
            logger.info("OIM server RMI URL while initializing OIM client: " +rmiURL);
        OIMClient client = new OIMClient(oimServer);
          
        try {
            // A LoginException is rethrown as an unchecked OIMRuntimeException, which login then
            // wraps.
            client.login(userLogin, newPassword); 
            logger.info("OIM Client login successful for user: " +userLogin);
        } catch (LoginException e) {
            logger.severe("User login for user " +userLogin+ "failed with the new password!");
            throw new OIMRuntimeException(e);
        }
        logger.exiting(this.getClass().getName(), "performOIMClientLogin");
    }   
    
}
