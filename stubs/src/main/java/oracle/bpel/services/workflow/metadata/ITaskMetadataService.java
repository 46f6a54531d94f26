// Stand-in for the workflow server's task metadata service: the task attributes views can show.
package oracle.bpel.services.workflow.metadata;

import java.util.List;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.metadata.taskattributes.model.TaskAttribute;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

public interface ITaskMetadataService {
    List<TaskAttribute> getTaskAttributes(IWorkflowContext context) throws WorkflowException;
}
