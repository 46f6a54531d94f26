// Stand-in for the UI framework's view criteria row: one criteria item per view attribute, each
// with value(s), an operator and a conjunction.
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.server.ViewObjectImpl;

public class ViewCriteriaRow {
    private final ViewObjectImpl viewObject;
    private final List<ViewCriteriaItem> items = new ArrayList<>();

    public ViewCriteriaRow(ViewObjectImpl viewObject) {
        this.viewObject = viewObject;
    }

    /** The item for this view attribute, created on first use; unknown attributes are refused. */
    public ViewCriteriaItem ensureCriteriaItem(String attrName) {
        for (ViewCriteriaItem item : items) {
            if (item.getName().equals(attrName)) {
                return item;
            }
        }
        int index = viewObject.getAttributeIndexOf(attrName);
        if (index < 0) {
            throw new JboException("No attribute " + attrName + " in view object " + viewObject.getName());
        }
        ViewCriteriaItem item = new ViewCriteriaItem(attrName, viewObject.getAttributeDef(index));
        items.add(item);
        return item;
    }

    public void setAttribute(String attrName, Object value) {
        ensureCriteriaItem(attrName).setValue(value);
    }

    public void setOperator(String attrName, String operator) {
        ensureCriteriaItem(attrName).setOperator(operator);
    }

    /** The live item list, in the order the items were made. */
    public List<ViewCriteriaItem> getCriteriaItems() {
        return items;
    }
}
