// Stand-in for the UI framework's view criteria item: an attribute, its operator ("=" unless set),
// its values and its conjunction (1 = AND unless set; 0 = OR, 32768 = NOT).
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

public class ViewCriteriaItem {
    private final String name;
    private final AttributeDef attributeDef;
    private final List<Object> values = new ArrayList<>();
    private String operator = "=";
    private int conjunction = 1;

    public ViewCriteriaItem(String name, AttributeDef attributeDef) {
        this.name = name;
        this.attributeDef = attributeDef;
    }

    public String getName() {
        return name;
    }

    public AttributeDef getAttributeDef() {
        return attributeDef;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Object getValue(int index) {
        return index < values.size() ? values.get(index) : null;
    }

    public void setValue(Object value) {
        setValue(0, value);
    }

    public void setValue(int index, Object value) {
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
    }

    public int getConjunction() {
        return conjunction;
    }

    public void setConjunction(int conjunction) {
        this.conjunction = conjunction;
    }
}
