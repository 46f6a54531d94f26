package oracle.iam.ui.platform.model.filter;

/**
 * One filter condition: an attribute name, a value and a comparator (EQUAL unless given).
 */
public class Criterion
{
    /**
     * Fixed once built. EQUAL comes only from the two-argument constructor; a null comparator
     * given to the other one stays null.
     */
    private final String name;
    private final Object value;
    private final Comparator comparator;

    public Criterion(String name, Object value) {
        this(name, value, Comparator.EQUAL);
    }

    public Criterion(String name, Object value, Comparator comparator) {
        this.name = name;
        this.value = value;
        this.comparator = comparator;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public Comparator getComparator() {
        return comparator;
    }
}
