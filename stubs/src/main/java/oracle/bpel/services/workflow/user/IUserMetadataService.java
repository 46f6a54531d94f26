// Stand-in for the workflow server's user metadata service: lists, reads, creates and deletes
// task views.
package oracle.bpel.services.workflow.user;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.user.model.UserViewDetail;
import oracle.bpel.services.workflow.user.model.UserViewList;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

public interface IUserMetadataService {
    UserViewList getStandardTaskViewList(IWorkflowContext context) throws WorkflowException;

    UserViewDetail getStandardTaskViewDetails(IWorkflowContext context, String viewId) throws WorkflowException;

    void createUserTaskView(IWorkflowContext context, UserViewDetail view) throws WorkflowException;

    void deleteUserTaskView(IWorkflowContext context, String viewId) throws WorkflowException;
}
