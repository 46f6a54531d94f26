// Stand-in for the access server SDK's name/value map.
package oracle.security.am.common.nap.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class ObKeyValMap {
    private final Map<String, String> values = new LinkedHashMap<String, String>();

    public void SetValAlias(String name, String value) {
        values.put(name, value);
    }

    public String GetValAlias(String name) {
        return values.get(name);
    }
}
