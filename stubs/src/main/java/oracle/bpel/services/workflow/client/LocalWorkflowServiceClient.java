// Stand-in for the workflow server itself, reached through java.util.ServiceLoader: task views and
// task attribute columns kept in memory (shared by every client), seeded from the data file
// workflow-data.properties (or the file the system property workflow.data names). Creating and
// deleting views changes what is listed; each change is logged.
package oracle.bpel.services.workflow.client;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.metadata.ITaskMetadataService;
import oracle.bpel.services.workflow.metadata.taskattributes.model.TaskAttribute;
import oracle.bpel.services.workflow.user.IUserMetadataService;
import oracle.bpel.services.workflow.user.model.ColumnListType;
import oracle.bpel.services.workflow.user.model.ColumnType;
import oracle.bpel.services.workflow.user.model.UserViewDetail;
import oracle.bpel.services.workflow.user.model.UserViewList;
import oracle.bpel.services.workflow.user.model.ViewSummaryType;
import oracle.bpel.services.workflow.verification.IWorkflowContext;

public class LocalWorkflowServiceClient implements IWorkflowServiceClient, IUserMetadataService, ITaskMetadataService {

    private static final Logger LOG = Logger.getLogger("workflow");
    private static final String STANDARD_VIEW = "STANDARD_VIEW";
    private static final Map<String, UserViewDetail> VIEWS = new LinkedHashMap<String, UserViewDetail>();
    private static final List<String> ATTRIBUTE_COLUMNS = new ArrayList<String>();
    private static final Set<IWorkflowContext> CONTEXTS = new HashSet<IWorkflowContext>();
    private static int nextId = 1;

    static {
        Properties data = new Properties();
        String file = System.getProperty("workflow.data");
        try (InputStream in = file != null ? new FileInputStream(file)
                : LocalWorkflowServiceClient.class.getResourceAsStream("/workflow-data.properties")) {
            if (in != null) data.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read workflow data " + file, e);
        }
        for (String column : data.getProperty("taskAttributes", "").split("[, ]+")) {
            if (!column.isEmpty()) ATTRIBUTE_COLUMNS.add(column);
        }
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("view.") && key.endsWith(".name")) {
                String id = key.substring(5, key.length() - 5);
                UserViewDetail view = new UserViewDetail();
                view.setId(id);
                view.setName(data.getProperty(key));
                view.setViewType(data.getProperty("view." + id + ".type", STANDARD_VIEW));
                ColumnListType columns = new ColumnListType();
                for (String name : data.getProperty("view." + id + ".columns", "").split("[, ]+")) {
                    ColumnType column = new ColumnType();
                    column.setColumnName(name);
                    columns.getColumn().add(column);
                }
                view.setViewColumns(columns);
                VIEWS.put(id, view);
            }
        }
    }

    public IUserMetadataService getUserMetadataService() { return this; }

    public ITaskMetadataService getTaskMetadataService() { return this; }

    public IWorkflowContext createContext(final String user) throws WorkflowException {
        if (user == null || user.isEmpty()) throw new WorkflowException("No user for the workflow context");
        IWorkflowContext context = new IWorkflowContext() {
            public String getUser() { return user; }
        };
        synchronized (VIEWS) {
            CONTEXTS.add(context);
        }
        LOG.info("workflow: context opened for " + user);
        return context;
    }

    public void destroyContext(IWorkflowContext context) throws WorkflowException {
        check(context);
        synchronized (VIEWS) {
            CONTEXTS.remove(context);
        }
        LOG.info("workflow: context closed for " + context.getUser());
    }

    public List<TaskAttribute> getTaskAttributes(IWorkflowContext context) throws WorkflowException {
        check(context);
        List<TaskAttribute> attributes = new ArrayList<TaskAttribute>();
        for (String column : ATTRIBUTE_COLUMNS) attributes.add(new TaskAttribute(column));
        return attributes;
    }

    public UserViewList getStandardTaskViewList(IWorkflowContext context) throws WorkflowException {
        check(context);
        UserViewList list = new UserViewList();
        synchronized (VIEWS) {
            for (UserViewDetail view : VIEWS.values()) {
                if (STANDARD_VIEW.equals(view.getViewType())) {
                    list.getView().add(new ViewSummaryType(view.getId()));
                }
            }
        }
        return list;
    }

    public UserViewDetail getStandardTaskViewDetails(IWorkflowContext context, String viewId) throws WorkflowException {
        check(context);
        synchronized (VIEWS) {
            UserViewDetail view = VIEWS.get(viewId);
            if (view == null || !STANDARD_VIEW.equals(view.getViewType())) {
                throw new WorkflowException("No standard view with id " + viewId);
            }
            return view;
        }
    }

    public void createUserTaskView(IWorkflowContext context, UserViewDetail view) throws WorkflowException {
        check(context);
        if (view == null || view.getName() == null) throw new WorkflowException("A view needs a name");
        synchronized (VIEWS) {
            view.setId("view-" + nextId++);
            VIEWS.put(view.getId(), view);
        }
        LOG.info("workflow: created " + view.getViewType() + " '" + view.getName() + "' id=" + view.getId()
                 + " owner=" + view.getOwner() + " columns=" + view.getViewColumns()
                 + " filter=" + view.getViewPredicate());
    }

    public void deleteUserTaskView(IWorkflowContext context, String viewId) throws WorkflowException {
        check(context);
        UserViewDetail view;
        synchronized (VIEWS) {
            view = VIEWS.remove(viewId);
        }
        if (view == null) throw new WorkflowException("No view with id " + viewId);
        LOG.info("workflow: deleted '" + view.getName() + "' id=" + viewId);
    }

    private static void check(IWorkflowContext context) throws WorkflowException {
        synchronized (VIEWS) {
            if (!CONTEXTS.contains(context)) throw new WorkflowException("Workflow context not valid");
        }
    }
}
