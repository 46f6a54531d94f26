// Stand-in for the access server SDK's user credentials: the credential map plus the client IP.
package oracle.security.am.common.nap.obauthservicelib;

import oracle.security.am.common.nap.util.ObKeyValMap;

public class ObUserCreds {
    public String ip;
    private final ObKeyValMap credentials;

    public ObUserCreds(ObKeyValMap credentials) {
        this.credentials = credentials;
    }

    public ObKeyValMap getCredentials() {
        return credentials;
    }
}
