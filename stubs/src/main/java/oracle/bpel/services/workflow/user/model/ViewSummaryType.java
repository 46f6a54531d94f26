// Stand-in for the workflow server's view summary in a view list: the id to read the view by.
package oracle.bpel.services.workflow.user.model;

public class ViewSummaryType {
    private final String id;

    public ViewSummaryType(String id) {
        this.id = id;
    }

    public String getId() { return id; }
}
