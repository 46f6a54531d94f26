// Stand-in for the UI framework's compound view criteria item: an item made of nested items.
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

public class ViewCriteriaItemCompound extends ViewCriteriaItem {
    private final List<ViewCriteriaItem> items = new ArrayList<>();

    public ViewCriteriaItemCompound(String name, AttributeDef attributeDef) {
        super(name, attributeDef);
    }

    public void addItem(ViewCriteriaItem item) {
        items.add(item);
    }

    public int getItemCount() {
        return items.size();
    }

    public ViewCriteriaItem getItem(int index) {
        return items.get(index);
    }
}
