// Stand-in for the workflow server's view column.
package oracle.bpel.services.workflow.user.model;

public class ColumnType {
    private String columnName;

    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
}
