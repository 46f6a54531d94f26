// Stand-in for the UI framework's date domain type: wraps a SQL date.
package oracle.jbo.domain;

public class Date {
    private final java.sql.Date value;

    public Date(java.util.Date value) {
        this.value = new java.sql.Date(value.getTime());
    }

    public java.sql.Date getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Date && value.equals(((Date) o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
