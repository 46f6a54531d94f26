/*
 * Provider for an OHS 10g WebGate: it authenticates through the inherited OAM client login and
 * then returns the stored session token as a single ObSSOCookie.
 */
package oracle.iam.ui.platform.sso.oam.impl;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.Cookie;

import oracle.iam.ui.platform.sso.exception.AutoLoginException;

public class OAM10gWebGateAutoLoginProvider extends AbstractOAMAutoLoginProvider {
    
    private static final String OAM_10G_WEBGATE_AUTHN_COOKIE_NAME = "ObSSOCookie";   
    
    public OAM10gWebGateAutoLoginProvider() {
    }
    
    
    @Override
    public Set<Cookie> getAuthenticationCookies(String resourceHost, int resourcePort) throws AutoLoginException {
        // Throws AutoLoginException if no login has set the token. resourceHost and resourcePort
        // are not used.
        String authnCookieValue = super.getToken();       
        Cookie oam10gAuthnCookie = new Cookie(OAM_10G_WEBGATE_AUTHN_COOKIE_NAME, authnCookieValue);
        // Max-age is in seconds, taken from cookieExpiryInterval. A missing or non-numeric value
        // makes parseInt throw NumberFormatException.
        oam10gAuthnCookie.setMaxAge(Integer.parseInt(ssoCfgMap.get("cookieExpiryInterval")));
        oam10gAuthnCookie.setDomain(ssoCfgMap.get("cookieDomain"));
        oam10gAuthnCookie.setPath("/");
        
        Set<Cookie> oam10gAuthnCookies = new HashSet<Cookie>();
        oam10gAuthnCookies.add(oam10gAuthnCookie);
        
        return oam10gAuthnCookies;
    }
       
    @Override
    public String getRedirectionURL() {
        // Returns the absolute URL given to the last login, or null before any login.
        return REDIRECT_URL;
    }
}
