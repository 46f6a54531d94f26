// Stand-in for the UI framework's compound view criteria item: an item made of nested items. Only
// the framework's query panel builds them, and nothing here does, so the type stays abstract.
package oracle.jbo;

public abstract class ViewCriteriaItemCompound extends ViewCriteriaItem {

    protected ViewCriteriaItemCompound(String name, AttributeDef attributeDef) {
        super(name, attributeDef);
    }

    public abstract int getItemCount();

    public abstract ViewCriteriaItem getItem(int index);
}
