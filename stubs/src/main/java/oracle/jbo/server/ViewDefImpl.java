// Stand-in for the UI framework's view definition: the view object and row classes, the view
// attributes, and the query text.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

public class ViewDefImpl {
    private final String name;
    private final Class<? extends ViewObjectImpl> viewObjectClass;
    private final Class<? extends ViewRowImpl> rowClass;
    private final List<ViewAttributeDefImpl> attributes = new ArrayList<>();
    private String query;
    private String selectClause;

    public ViewDefImpl(String name, Class<? extends ViewObjectImpl> viewObjectClass,
                       Class<? extends ViewRowImpl> rowClass) {
        this.name = name;
        this.viewObjectClass = viewObjectClass;
        this.rowClass = rowClass;
    }

    public String getName() {
        return name;
    }

    /** Declares the next view attribute. */
    public ViewAttributeDefImpl addAttribute(String attrName, Class javaType) {
        ViewAttributeDefImpl def = new ViewAttributeDefImpl(attrName, attributes.size(), javaType);
        attributes.add(def);
        return def;
    }

    ViewAttributeDefImpl[] getAttributeDefs() {
        return attributes.toArray(new ViewAttributeDefImpl[0]);
    }

    Class<? extends ViewObjectImpl> getViewObjectClass() {
        return viewObjectClass;
    }

    Class<? extends ViewRowImpl> getRowClass() {
        return rowClass;
    }

    /**
     * Only stored in this stub; the framework builds the view object's SQL from it.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public void setSelectClause(String selectClause) {
        this.selectClause = selectClause;
    }
}
