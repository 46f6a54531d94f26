package oracle.iam.ui.platform.sso.api;

import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;

import oracle.iam.ui.platform.sso.exception.AutoLoginException;

/**
 * This Interface defines methods that are used to authenticate an OIM user using a 3rd party SSO solution
 */
public interface AutoLoginProvider {

    /**
     * Provider name for Oracle Access Manager based auto login.
     */
    public static final String OAM_PROVIDER = "OAM";

    /**
     * Used by auto login framework to intialize the SSO configuration parameters
     */
    public void initialize(Map<String, String> configMap) throws AutoLoginException;
    
    /**
     * Used by the auto login framework to get the list of SSO property keys that can be
     * configured by OIM-UI administrator.
     */
    public Set<String> getPropertyKeySet();
    
    /**
     * Used by auto login framework once the authentication is completed for a given
     * OIM user to fetch the authentication cookies.
     * @throws AutoLoginException
     */
    public Set<Cookie> getAuthenticationCookies(String resourceHost, int resourcePort) throws AutoLoginException;

    /**
     * Used by the auto login framework to authenticate an OIM user using the 3rd party SSO solution provided credentials
     * @throws AutoLoginException
     */
    public void login(String resourceUrlinfo, String userName, String userPassword, String Ip) throws AutoLoginException;   
    //Struts URL or REST URL
    public String getRedirectionURL();    
    
    /**
     * Method to retrieve the token post login. Token can be in any format depending upon SSO vendor implementation
     * @throws AutoLoginException
     */
    public String getToken() throws AutoLoginException;

    /**
     * Method to logout
     * @throws AutoLoginException
     */
    public void logout() throws AutoLoginException; 
}
