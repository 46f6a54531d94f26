// Stand-in for the workflow server's task attribute: a column a task view can show.
package oracle.bpel.services.workflow.metadata.taskattributes.model;

public class TaskAttribute {
    private final String attributeColumn;

    public TaskAttribute(String attributeColumn) {
        this.attributeColumn = attributeColumn;
    }

    public String getAttributeColumn() { return attributeColumn; }
}
