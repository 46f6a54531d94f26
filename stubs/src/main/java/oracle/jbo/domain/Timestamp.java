// Stand-in for the UI framework's timestamp domain type: wraps a SQL timestamp.
package oracle.jbo.domain;

/**
 * Has no equals here, so two equal instants compare unequal, unlike the library type, which
 * compares values.
 */
public class Timestamp {
    private final java.sql.Timestamp value;

    public Timestamp(java.util.Date value) {
        this.value = new java.sql.Timestamp(value.getTime());
    }

    public java.sql.Timestamp getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
