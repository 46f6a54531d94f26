// Stand-in for the workflow server's client: hands out its services and opens and closes the
// contexts the services are called with.
package oracle.bpel.services.workflow.client;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.metadata.ITaskMetadataService;
import oracle.bpel.services.workflow.user.IUserMetadataService;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

public interface IWorkflowServiceClient {
    IUserMetadataService getUserMetadataService();

    ITaskMetadataService getTaskMetadataService();

    IWorkflowContext createContext(String user) throws WorkflowException;

    void destroyContext(IWorkflowContext context) throws WorkflowException;
}
