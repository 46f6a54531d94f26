package oracle.iam.ui.platform.model.filter;

/**
 * A name, value and optional view-criteria operator that setViewCriteria turns into one criteria
 * row attribute.
 */
public class FilterCriteriaItem
{
    /**
     * Fixed at construction. A null operator is kept as given, and nothing here checks name or
     * value.
     */
    private final String name;
    private final Object value;
    private final String operator;

    public FilterCriteriaItem(String name, Object value, String operator) {
        this.name = name;
        this.value = value;
        this.operator = operator;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public String getOperator() {
        return operator;
    }
}
