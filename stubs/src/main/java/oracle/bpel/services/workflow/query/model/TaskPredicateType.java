// Stand-in for the workflow server's task filter: an assignment filter and a predicate.
package oracle.bpel.services.workflow.query.model;

public class TaskPredicateType {
    private String assignmentFilter;
    private PredicateType predicate;

    public void setAssignmentFilter(String assignmentFilter) { this.assignmentFilter = assignmentFilter; }
    public void setPredicate(PredicateType predicate) { this.predicate = predicate; }

    public String toString() { return assignmentFilter + ": " + predicate; }
}
