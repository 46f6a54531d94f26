package oracle.iam.ui.platform.model.common;

import java.util.ServiceLoader;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.client.IWorkflowServiceClient;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

/**
 * Reaches the workflow server. The client is the first IWorkflowServiceClient that
 * java.util.ServiceLoader finds; the admin context is opened for the user the system property
 * workflow.admin.user names ("ADMIN" when it is not set).
 */
public class SOAClientFactory {

    public static final String ADMIN_USER_PROPERTY = "workflow.admin.user";

    /**
     * Each call makes a new ServiceLoader, so each call gets a newly created provider. The first
     * provider the class loader lists wins.
     */
    public static IWorkflowServiceClient getBPELClient() {
        for (IWorkflowServiceClient client :
             ServiceLoader.load(IWorkflowServiceClient.class, SOAClientFactory.class.getClassLoader())) {
            return client;
        }
        // Reached only when no provider of the interface is registered for this class loader.
        throw new IllegalStateException("No workflow service client found");
    }

    public static IWorkflowContext getBPELAdminContext() throws WorkflowException {
        // The property is read on every call, so a change applies to the next context opened.
        return getBPELClient().createContext(System.getProperty(ADMIN_USER_PROPERTY, "ADMIN"));
    }

    public static void destroyBPELContext(IWorkflowContext context) throws WorkflowException {
        getBPELClient().destroyContext(context);
    }
}
