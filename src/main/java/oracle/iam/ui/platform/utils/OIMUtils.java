/*
 * Reads the current user's key from the platform context's user preferences. It also handles
 * multilingual attribute values, which are represented as a HashMap whose "base" entry holds the
 * base-language value.
 */
package oracle.iam.ui.platform.utils;

import java.util.HashMap;

import oracle.iam.platform.context.ContextManager;

public class OIMUtils {

    public static final String MLS_BASE_VALUE = "base";

    public static String getCurrentUserKey() {
        return (String) ContextManager.getUserPreference(ContextManager.USERDETAILS.KEY.getKey());
    }

    /**
     * Any HashMap instance, including subclasses, is treated as a multilingual value; null is not.
     */
    public static boolean isMLSAttribute(Object attrValue) {
        if (attrValue instanceof HashMap) {
            return true;
        }
        return false;
    }

    /**
     * Values that are not multilingual come back unchanged; for a map, the "base" entry is
     * returned, or null if it has none.
     */
    public static Object getMLSValue(Object attrValue) {
        if (isMLSAttribute(attrValue)) {
            HashMap<String, String> mlsAttrValue = (HashMap<String, String>) attrValue;
            attrValue = mlsAttrValue.get(MLS_BASE_VALUE);
        }
        return attrValue;
    }


}
