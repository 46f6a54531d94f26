/*
 * Conjunction kinds paired with fixed integer codes (AND 1, OR 0, NOT 32768); valueOf(int) turns a
 * code back into a constant through a static map, and toString gives the plain name.
 */
package oracle.iam.ui.platform.model.filter;

import java.util.HashMap;
import java.util.Map;

/** Conjunction integers for filter syntax (for users of the api) */
public enum Conjunction
{
    AND(1),
    OR(0),
    NOT(32768);

    private int vcRowConjunction;

    private Conjunction(int vcRowConjunction) {
        this.vcRowConjunction = vcRowConjunction;
    }

    public int getVcRowConjunction() {
        return this.vcRowConjunction;
    }

    private static Map<Integer, Conjunction> valueOfIntegers =
        new HashMap<Integer, Conjunction>()
        {{
                put(1, AND);
                put(0, OR);
                put(32768, NOT);

        }};

    /**
     * Overloads the name-based valueOf; the int is boxed for the map lookup, and any other code,
     * e.g. 2, returns null.
     */
    public static Conjunction valueOf(int i)
    {
        return valueOfIntegers.get(i);
    }

    /**
     * Compares by the integer value.
     */
    public String toString()
    {
        // Each constant holds one of the three codes, so its own name is returned.
        if (vcRowConjunction == AND.getVcRowConjunction()) {
            return "AND";
        } else if (vcRowConjunction == OR.getVcRowConjunction()) {
            return "OR";
        } else if (vcRowConjunction == NOT.getVcRowConjunction()) {
            return "NOT";
        } else {
            return "Unknown Conjunction";
        }
    }
}
