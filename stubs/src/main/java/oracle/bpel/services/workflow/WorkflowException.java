// Stand-in for the workflow server's checked exception.
package oracle.bpel.services.workflow;

public class WorkflowException extends Exception {
    public WorkflowException(String message) {
        super(message);
    }
}
