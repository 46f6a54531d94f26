// Stand-in for the UI framework's row key: the values of the key attributes.
package oracle.jbo;

import java.util.Arrays;

public class Key {
    private final Object[] values;

    public Key(Object[] values) {
        this.values = values.clone();
    }

    public Object[] getAttributeValues() {
        return values.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Key && Arrays.equals(values, ((Key) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
