// Stand-in for the access server SDK's client: instead of talking to an access server it checks
// user name and password against the identity stand-in's users (OIMClient.login) and issues a
// signed session token. Protected resources are the path prefixes in the system property
// "am.protectedPaths" (comma-separated, default "/": everything). No network.
package oracle.security.am.common.aaaclient;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.security.auth.login.LoginException;

import oracle.iam.platform.OIMClient;
import oracle.security.am.common.nap.obauthservicelib.ObAAAEvent;
import oracle.security.am.common.nap.obauthservicelib.ObAAAStatus;
import oracle.security.am.common.nap.obauthservicelib.ObAuthUser;
import oracle.security.am.common.nap.obauthservicelib.ObUserCreds;
import oracle.security.am.common.nap.obauthservicelib.ObWebResrcOp;
import oracle.security.am.common.nap.util.ObKeyValMap;
import oracle.security.am.common.nap.util.ValNameList;

/**
 * Unlike the real Access SDK client, which connects to the listed access servers, this stub uses
 * its constructor arguments only to check agentId and primaryServers and to log them.
 * isResourceProtected ignores the host, retainerInfo and postData and matches the path alone.
 * Neither method writes to the ObAAAStatus objects it is handed.
 */
public class ObAAAServiceClient {
    private static final Logger LOG = Logger.getLogger(ObAAAServiceClient.class.getName());
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final SecretKey SESSION_KEY;
    static {
        try {
            SESSION_KEY = KeyGenerator.getInstance("HmacSHA256").generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private final String agentId;

    public ObAAAServiceClient(String agentId, String agentPassword, int transferMode, String trustStore,
                              String keyStore, String keyStorePassword, String globalPassphrase, boolean debug,
                              int sessionTimeout, long connectTimeout, long readTimeout, int maxConnections,
                              List<Map<String, String>> primaryServers, List<Map<String, String>> secondaryServers) {
        if (agentId == null || agentId.isEmpty() || primaryServers == null || primaryServers.isEmpty()) {
            throw new IllegalArgumentException("An agent id and at least one access server are needed");
        }
        this.agentId = agentId;
        LOG.info("access client for agent " + agentId + " on " + primaryServers + " in mode " + transferMode);
    }

    public boolean isResourceProtected(ObWebResrcOp resource, ObKeyValMap retainerInfo, ObAAAStatus status,
                                       ValNameList postData) {
        String path = resource.getResource();
        if (path == null) {
            return false;
        }
        for (String prefix : System.getProperty("am.protectedPaths", "/").split(",")) {
            if (!prefix.trim().isEmpty() && path.startsWith(prefix.trim())) {
                return true;
            }
        }
        return false;
    }

    /** Fills the user's session token on success; throws LoginException for a wrong name or password. */
    public void AuthenticateWAudit(ObKeyValMap retainerInfo, ObUserCreds creds, ObAuthUser user,
                                   ValNameList authentInfo, ObKeyValMap actions, ObAAAEvent event,
                                   ObWebResrcOp resource, ObKeyValMap additionalInfo, ObAAAStatus eventStatus,
                                   ObAAAStatus opStatus) throws LoginException {
        String userId = creds.getCredentials().GetValAlias("userid");
        new OIMClient(new Hashtable<String, String>()).login(userId, creds.getCredentials().GetValAlias("password"));
        String payload = "user=" + userId + "&agent=" + agentId + "&resource=" + resource.getHostPort()
                + resource.getResource() + "&ip=" + creds.ip + "&issued=" + System.currentTimeMillis()
                + "&nonce=" + RANDOM.nextLong();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(SESSION_KEY);
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
            user.setSessionToken(b64.encodeToString(bytes) + "." + b64.encodeToString(mac.doFinal(bytes)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        LOG.info("session issued to " + userId + " for " + resource.getHostPort() + resource.getResource());
    }
}
