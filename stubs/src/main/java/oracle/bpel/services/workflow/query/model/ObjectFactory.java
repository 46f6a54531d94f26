// Stand-in for the workflow server's factory of query model objects.
package oracle.bpel.services.workflow.query.model;

public class ObjectFactory {
    public TaskPredicateType createTaskPredicateType() {
        return new TaskPredicateType();
    }
}
