// Stand-in for the access server SDK's authenticated user: the client fills its session token.
package oracle.security.am.common.nap.obauthservicelib;

public class ObAuthUser {
    private String ip;
    private String sessionToken;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /** Set by the access server client after a successful authentication. */
    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }
}
