// Stand-in for the access server SDK's token utility: encrypts a trusted-partner token's fields
// with the partner key (AES/GCM) into the URL-safe client token the access server accepts.
package oracle.security.am.common.dap.util;

import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import oracle.security.am.common.dap.DAPToken;
import oracle.security.am.common.dap.exceptions.CryptoException;
import oracle.security.am.common.dap.exceptions.InvalidDAPFormatException;

public class DAPTokenUtil {
    private static final Logger LOG = Logger.getLogger(DAPTokenUtil.class.getName());
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String createOAMClientToken(DAPToken token, Key key, String version)
            throws InvalidDAPFormatException, InvalidKeyException, CryptoException {
        if (key == null) {
            throw new InvalidKeyException("No partner key");
        }
        Map<String, String> fields = token.getFields();
        if (version == null || !version.equals(fields.get("version"))) {
            throw new InvalidDAPFormatException("Token version " + fields.get("version") + " is not " + version);
        }
        for (String required : new String[] { "userId", "partnerId", "siteTime" }) {
            if (fields.get(required) == null || fields.get(required).isEmpty()) {
                throw new InvalidDAPFormatException("Token has no " + required);
            }
        }
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (e.getValue() != null) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                     .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
            }
        }
        try {
            byte[] iv = new byte[12];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            cipher.updateAAD(fields.get("partnerId").getBytes(StandardCharsets.UTF_8));
            byte[] sealed = cipher.doFinal(plain.toString().getBytes(StandardCharsets.UTF_8));
            byte[] out = ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array();
            LOG.info("client token created for " + fields.get("userId") + " by partner " + fields.get("partnerId"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CryptoException("Could not encrypt the token", e);
        }
    }
}
