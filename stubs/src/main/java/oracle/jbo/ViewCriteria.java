// Stand-in for the UI framework's view criteria: a named list of criteria rows with its own
// iteration cursor, built for one view object.
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.server.ViewObjectImpl;

public class ViewCriteria {
    private final String name;
    private final ViewObjectImpl viewObject;
    private final List<ViewCriteriaRow> rows = new ArrayList<>();
    private int cursor;

    public ViewCriteria(String name, ViewObjectImpl viewObject) {
        this.name = name;
        this.viewObject = viewObject;
    }

    public String getName() {
        return name;
    }

    public ViewCriteriaRow createViewCriteriaRow() {
        return new ViewCriteriaRow(viewObject);
    }

    public boolean add(ViewCriteriaRow row) {
        return rows.add(row);
    }

    public void removeAllElements() {
        rows.clear();
        cursor = 0;
    }

    public void reset() {
        cursor = 0;
    }

    public boolean hasNext() {
        return cursor < rows.size();
    }

    public Object next() {
        return rows.get(cursor++);
    }
}
