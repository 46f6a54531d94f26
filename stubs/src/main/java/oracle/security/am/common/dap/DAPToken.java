// Stand-in for the access server SDK's trusted-partner token: the fields a partner asserts.
package oracle.security.am.common.dap;

import java.util.LinkedHashMap;
import java.util.Map;

public class DAPToken {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public DAPToken(String sessionId, String authnLevel, String userId, String tenantId, String clientIp,
                    String resourceUrl) {
        fields.put("sessionId", sessionId);
        fields.put("authnLevel", authnLevel);
        fields.put("userId", userId);
        fields.put("tenantId", tenantId);
        fields.put("clientIp", clientIp);
        fields.put("resourceUrl", resourceUrl);
    }

    public void setVersion(String version) {
        fields.put("version", version);
    }

    public void setPartnerId(String partnerId) {
        fields.put("partnerId", partnerId);
    }

    public void setSiteTime(String siteTime) {
        fields.put("siteTime", siteTime);
    }

    /** All fields in a fixed order; unset ones are null. */
    public Map<String, String> getFields() {
        return fields;
    }
}
