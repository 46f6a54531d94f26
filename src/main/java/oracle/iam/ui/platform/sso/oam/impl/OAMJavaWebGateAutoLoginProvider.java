/*
 * Logs a user in under the OAM Java agent identity and turns the resulting token into the two
 * cookies the Java WebGate expects. login always passes the fixed host IAMSuiteAgent and port 80
 * to the inherited login, and getAuthenticationCookies reads the token and SSO settings kept by
 * the superclass, so call it after login.
 */
package oracle.iam.ui.platform.sso.oam.impl;

import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.Cookie;

import oracle.iam.platform.utils.URLUtil;
import oracle.iam.ui.platform.sso.exception.AutoLoginException;

public class OAMJavaWebGateAutoLoginProvider  extends AbstractOAMAutoLoginProvider {


	private static final String OAM_JAVA_AGENT_COOKIE_NAME = "OAMAuthnCookie"; 
	private static final String OAM_JAVA_AGENT_HOST_ID = "IAMSuiteAgent";
	private static final int DEFAULT_PORT=80 ;

	public OAMJavaWebGateAutoLoginProvider() {
		super();
	}

	public void login(String absoluteURL, String userName, String userPassword, String clientIP) throws AutoLoginException {

		String  primaryResourceHost = OAM_JAVA_AGENT_HOST_ID;
		int primaryResourcePort = DEFAULT_PORT;
		// Kept in its original full form for getRedirectionURL, before a full URL is rewritten for
		// the login call.
		this.REDIRECT_URL = absoluteURL;

		if ( absoluteURL != null && URLUtil.isFullURL(absoluteURL)) {
			absoluteURL = URLUtil.getRestURL(absoluteURL);
		}

		super.login(primaryResourceHost, primaryResourcePort, absoluteURL, userName, userPassword, clientIP);

	}

	public Set<Cookie> getAuthenticationCookies(String resourceHost, int resourcePort) throws AutoLoginException {

		Set<Cookie> authnCookies = null;
		String authnCookieVal = super.getToken();


		// Host and port are appended; for example, host and 443 give OAMAuthnCookie_host:443.
		String authnCookieName = OAM_JAVA_AGENT_COOKIE_NAME + "_"+resourceHost+":"+resourcePort;

		Cookie javaAgentAuthnCookie = new Cookie( authnCookieName, authnCookieVal );
		javaAgentAuthnCookie.setPath("/");

		// cookieExpiryInterval must be a whole number; a missing or non-numeric value makes
		// parseInt throw NumberFormatException.
		javaAgentAuthnCookie.setMaxAge(Integer.parseInt(ssoCfgMap.get(OAMConfigUtil.COOKIE_EXPIRY_INTERVAL)));
		

		// The second cookie carries the same token under the plain name, scoped to the configured
		// cookie domain.
		String  assertionCookieName =  OAM_JAVA_AGENT_COOKIE_NAME;

		Cookie javaAgentAssrnCookie = new Cookie( assertionCookieName, authnCookieVal );
		
		javaAgentAssrnCookie.setMaxAge(Integer.parseInt(ssoCfgMap.get(OAMConfigUtil.COOKIE_EXPIRY_INTERVAL)));

		//JavaWebGate need this
		
		javaAgentAssrnCookie.setDomain(ssoCfgMap.get(OAMConfigUtil.COOKIE_DOMAIN));
		javaAgentAssrnCookie.setPath("/");

		authnCookies = new HashSet<Cookie>();
		authnCookies.add(javaAgentAuthnCookie);
		authnCookies.add(javaAgentAssrnCookie);

		return authnCookies;
	}

	public String getRedirectionURL() {
		return REDIRECT_URL;
	}
}
