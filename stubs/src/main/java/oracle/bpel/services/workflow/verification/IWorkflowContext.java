// Stand-in for the workflow server's authenticated context: who the calls are made for.
package oracle.bpel.services.workflow.verification;

public interface IWorkflowContext {
    String getUser();
}
