// Stand-in for the workflow server's one-line view summary in a view list.
package oracle.bpel.services.workflow.user.model;

public class ViewSummaryType {
    private final String id;
    private final String name;

    public ViewSummaryType(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public String getName() { return name; }
}
