// Stand-in for the workflow server's list of view columns.
package oracle.bpel.services.workflow.user.model;

import java.util.ArrayList;
import java.util.List;

public class ColumnListType {
    private final List<ColumnType> column = new ArrayList<ColumnType>();

    public List<ColumnType> getColumn() { return column; }

    public String toString() {
        List<String> names = new ArrayList<String>();
        for (ColumnType c : column) names.add(c.getColumnName());
        return names.toString();
    }
}
