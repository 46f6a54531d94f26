/*
 * Creates the standard workflow task views listed in the servlet's init parameters once, when the
 * servlet starts, and answers GET and POST with a fixed HTML page. init calls createUserTaskViews,
 * which opens one admin workflow context, maps existing standard view names to ids, removes the
 * Pending Certifications view if certification is off, and then for each configured name not yet
 * present builds a view from buildPredicates and defineTaskViewColumns and creates it. Failures
 * are logged and swallowed per view, per step or for the whole run, so startup continues, and the
 * admin context is destroyed in a finally block.
 */
package oracle.iam.ui.platform.servlet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.share.logging.ADFLogger;
import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.client.IWorkflowServiceClient;
import oracle.bpel.services.workflow.common.model.PrincipleRefType;
import oracle.bpel.services.workflow.metadata.ITaskMetadataService;
import oracle.bpel.services.workflow.metadata.taskattributes.model.TaskAttribute;
import oracle.bpel.services.workflow.query.model.PredicateType;
import oracle.bpel.services.workflow.query.model.TaskPredicateType;
import oracle.bpel.services.workflow.repos.Column;
import oracle.bpel.services.workflow.repos.Predicate;
import oracle.bpel.services.workflow.user.IUserMetadataService;
import oracle.bpel.services.workflow.user.model.ColumnListType;
import oracle.bpel.services.workflow.user.model.ColumnType;
import oracle.bpel.services.workflow.user.model.ObjectFactory;
import oracle.bpel.services.workflow.user.model.UserViewDetail;
import oracle.bpel.services.workflow.user.model.UserViewList;
import oracle.bpel.services.workflow.user.model.ViewSummaryType;
import oracle.bpel.services.workflow.verification.IWorkflowContext;
import oracle.iam.ui.platform.model.common.OIMClientFactory;
import oracle.iam.ui.platform.model.common.SOAClientFactory;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

public class DefaultTaskViewsMgmt extends HttpServlet {

    private static ADFLogger logger = LoggerUtils.createLogger();
    /**
     * Matched exactly as a map key against existing views, but case-insensitively against
     * configured names.
     */
    private final static String PENDING_CERTIFICATIONS = "Pending Certifications";
    /**
     * Property key whose value decides whether certification views are wanted; see
     * isCertificationEnabled.
     */
    private final static String CERTIFICATION_OR_ATTESTATION = "OIM.ShowCertificationOrAttestation";


    /**
     * Category value joined into the predicate when the first namespace contains
     * CERTIFICATION_TASK.
     */
    private final static String CERTIFICATION_CATEGORY = "certification";
    private final static String CERTIFICATION_TASK = "CertificationTask";

    /**
     * super.init must come first: createUserTaskViews reads init parameters through
     * getServletConfig(), which returns the config stored by the superclass init, not the config
     * argument.
     */
    @Override
    public void init (ServletConfig config) throws ServletException {
        super.init(config);
        createUserTaskViews(config);
    }

    /**
     * Ignores the request and writes the same static page on every call; views are created only in
     * init, never per request.
     */
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException
    {
        response.setContentType("text/html; charset=ASCII");

        PrintWriter out = response.getWriter();
        out.println("<html>");
        out.println("<head><title>ViewCreation</title></head>");
        out.println("<body>");
        out.println("<p>The Servlet has received a Get. This is the reply.</p>");
        out.println("</body></html>");

        out.close();
    }

    /**
     * Same static reply as doGet apart from the method named in the text.
     */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException,IOException
    {
        response.setContentType("text/html; charset=ASCII");

        PrintWriter out = response.getWriter();
        out.println("<html>");
        out.println("<head><title>ViewCreation</title></head>");
        out.println("<body>");
        out.println("<p>The Servlet has received a POST. This is the reply.</p>");
        out.println("</body></html>");

        out.close();
    } // doPost() method


    /**
     * Read without authentication; "Certification" or "Both" in any case enables, while null,
     * "Attestation" or any other value disables.
     */
    private boolean isCertificationEnabled() {
        String stringVal = OIMClientFactory.getCachedServices().getPropertyUnauthAsString(CERTIFICATION_OR_ATTESTATION);
        if (stringVal == null) return false;
        return (stringVal.equalsIgnoreCase("Certification") || stringVal.equalsIgnoreCase("Both"));
    }


    private void createUserTaskViews(ServletConfig config)
    {
        // Declared outside the try so the finally block can destroy whatever context was obtained.
        IWorkflowContext adminCtx = null;
        try{
            IWorkflowServiceClient wfSvcClient = SOAClientFactory.getBPELClient();
            IUserMetadataService userMetadataService = wfSvcClient.getUserMetadataService();
            ITaskMetadataService taskMetadataService = wfSvcClient.getTaskMetadataService();
            adminCtx = SOAClientFactory.getBPELAdminContext();

            // Name-to-id map; a failure here goes to the outer catch and no view is created.
            Map<String, String> existingViews = fetchExistingViewsWithIds(userMetadataService, adminCtx);

            boolean isCertificationEnabled = isCertificationEnabled();

            // Check to see if Pending Certification views are present in the stored views list/map.
            if (!isCertificationEnabled && existingViews.containsKey(PENDING_CERTIFICATIONS)) {
                try {
                    String pendingCertificationsViewId = existingViews.get(PENDING_CERTIFICATIONS);
                    // If deletion throws, the map entry stays, so the loop below sees the view as
                    // existing and does not recreate it; after a successful delete the loop's skip
                    // branch keeps it from being recreated.
                    userMetadataService.deleteUserTaskView(adminCtx, pendingCertificationsViewId);
                    //Also remove the view from the exitingViews map, so that the re-org code sequence is not
                    //perturbed
                    existingViews.remove(PENDING_CERTIFICATIONS);
                } catch (Exception ex) {
                    // Logged only; the configured views are still processed.
                    logger.severe("Error deleting Pending Certification View: " + ex.getMessage());
                }
            }

            // Comma-separated view names, each trimmed; e.g. "Pending Certifications, My View"
            // gives two names, and each name prefixes its own ":namespaceNames" and ":columnNames"
            // parameters. Without viewNames nothing is created.
            String viewNamesString = getServletConfig().getInitParameter("viewNames");

            if (viewNamesString != null) {
                // Separator regex for the list parameters: runs of newlines, commas or spaces, so
                // "a, b\n c" splits into a, b and c; a single entry cannot contain a space, and a
                // value starting with a separator gets an empty first element.
                String delim = "[\n, ]+";
                String[] viewNames = viewNamesString.split(",");

                for (String viewName : viewNames)
                {
                    viewName = viewName.trim();

                    // Stays empty when the namespace parameter is missing; buildPredicates then
                    // fails no later than its get(0), buildUserView returns null and the view is
                    // skipped after logging.
                    List<String> namespaceNamesList = new ArrayList<String>();
                    String namespaceNamesString = getServletConfig().getInitParameter(viewName+":namespaceNames");
                    if (namespaceNamesString != null) {
                        String[] namespaceNames = namespaceNamesString.split(delim);
                        // Arrays.asList gives a fixed-size list backed by the array; it is only
                        // read later.
                        namespaceNamesList = Arrays.asList(namespaceNames);
                    }

                    // Without a columnNames parameter the view is skipped with no log entry.
                    String columnNamesString = getServletConfig().getInitParameter(viewName+":columnNames");
                    if (columnNamesString != null) {
                        String[] columnNames = columnNamesString.split(delim);
                        List<String> columnNamesList = Arrays.asList(columnNames);
                        // split never returns null, but a value made only of separators, such as
                        // ", ", splits into zero elements and the view is skipped. Existing views
                        // are left as they are, even if their columns differ from the parameters.
                        if (columnNamesList != null && columnNamesList.size() > 0) {

                            // 1. Check if the view is already defined.(Existing or Modified)
                            if (!existingViews.containsKey(viewName)) {
                                // 2. See if we need to create the certification view..
                                if (!isCertificationEnabled && viewName.equalsIgnoreCase(PENDING_CERTIFICATIONS)) {
                                    // Reached only for a name missing from existingViews; the
                                    // case-insensitive match also catches variants such as
                                    // "pending certifications".
                                    logger.info("Certification Feature is NOT enabled. Skip creation of Pending Certification View");
                                    continue;
                                }
                                //3. build the userviewdetail for the view - if valid do the following code 
                                UserViewDetail userViewDetail = buildUserView(viewName, columnNamesList, namespaceNamesList, adminCtx, taskMetadataService);
                                // null means a build step threw and was already logged, so nothing
                                // is created for this name.
                                if (userViewDetail != null) {
                                  // Per-view try, so a failed creation is logged and the remaining
                                  // names are still processed.
                                  try {
                                    userMetadataService.createUserTaskView(adminCtx, userViewDetail);
                                  } catch (Exception e) {
                                    logger.severe("Error processing UserTaskView : " + viewName + " : " + e.getMessage());
                                  }
                                }
                            }
                        }
                    }
                } 
            }
            // The finally block still runs after this return.
            return;
        } catch (Exception e) {
            // Any exception escaping the inner handlers stops the remaining names; it is logged,
            // not rethrown, so init still completes.
            logger.severe("Error processing Default User Views " + e.getMessage());
        }

        finally {
            // Null only if getting the context failed; a failed destroy is logged at info level
            // and ignored.
            if (adminCtx != null) {
                try {
                    SOAClientFactory.destroyBPELContext(adminCtx);
                } catch (Exception e) {
                    logger.info("Failed to destroy admin context in DefaultTaskViewsMgmt");
                }
            }
        }

    }

    /**
     * Lists the standard views, then fetches each view's details to learn its name, one service
     * call per view. Names are keys, so if two views share a name the later id wins; a null list
     * gives an empty map.
     */
    private Map<String,String> fetchExistingViewsWithIds(IUserMetadataService userMetadataService, IWorkflowContext adminCtx) throws Exception{
        Map<String,String> existingStandardViewNames = new HashMap<String, String>();
        UserViewList userViewList = userMetadataService.getStandardTaskViewList(adminCtx);
        if (userViewList != null) {
            List <ViewSummaryType> existingViews = userViewList.getView();
            for (ViewSummaryType existingView : existingViews) {
                UserViewDetail viewDetails = userMetadataService.getStandardTaskViewDetails(adminCtx, existingView.getId());
                existingStandardViewNames.put(viewDetails.getName(), viewDetails.getId());
            }
        }
        return existingStandardViewNames;
    }


    /**
     * Collects the attribute column of every task attribute; buildUserView calls this once per
     * view it builds, so the full list is fetched again for each view.
     */
    private List<String> fetchAllAttributeColumnNames(ITaskMetadataService taskMetadataService, IWorkflowContext context) throws Exception{
        List<String> attributeColumnNames = new ArrayList<String>();
        List <TaskAttribute> attributes = taskMetadataService.getTaskAttributes(context);
        for (TaskAttribute attribute : attributes) {
            attributeColumnNames.add(attribute.getAttributeColumn());
        }
        return attributeColumnNames;
    }


    /**
     * Keeps the required columns that are known attribute columns, in the required order, and
     * drops the rest; e.g. required [c1, x, c2] with c1 and c2 known gives columns c1, c2. A null
     * available list gives null, and no match gives an empty column list, which still goes into
     * the view.
     */
    private ColumnListType defineTaskViewColumns(List<String> availableAttributeColumnNames, List<String> requiredViewColumns)throws WorkflowException{
        if(availableAttributeColumnNames != null){
            ColumnListType columnListType = new ObjectFactory().createColumnListType();
            for(String requiredTaskColumn : requiredViewColumns){
                if(availableAttributeColumnNames.contains(requiredTaskColumn)){
                    ColumnType columnType = new ObjectFactory().createColumnType();
                    columnType.setColumnName(requiredTaskColumn);
                    columnListType.getColumn().add(columnType);
                }
            }
            return columnListType;
        }else{
            return null;
        }
    }



    /**
     * Always builds a namespace predicate over all given names; only when the first name contains
     * CertificationTask is it joined with a category predicate for "certification", and the joined
     * predicate is used instead. A null list skips that check, while an empty list throws at
     * get(0).
     */
    private TaskPredicateType buildPredicates(List<String> namespaceNames)throws WorkflowException{
        Predicate certificationPredicate = null;
        Predicate namespacePredicate = new Predicate(Column.getColumn("taskNamespace"), 9, namespaceNames);
        if (namespaceNames != null) {
            String namespaceName = namespaceNames.get(0);
            if (namespaceName != null && namespaceName.contains(CERTIFICATION_TASK)) {
                Predicate categoryPredicate = new Predicate(Column.getColumn("category"), 0, CERTIFICATION_CATEGORY);
                certificationPredicate = new Predicate(namespacePredicate, 8, categoryPredicate);
            }
        }

        TaskPredicateType taskPredicateType = new oracle.bpel.services.workflow.query.model.ObjectFactory().createTaskPredicateType();

        // Every view gets this same assignment filter, set as a literal string.
        taskPredicateType.setAssignmentFilter("My+Group");
        PredicateType predicateType = null;
        if (certificationPredicate == null) {
            predicateType = namespacePredicate.getPredicateType();
        } else {
            predicateType = certificationPredicate.getPredicateType();
        }
        taskPredicateType.setPredicate(predicateType);
        return taskPredicateType;
    }


    /**
     * Returns null if any step throws, so that no partial view is created.
     */
    private UserViewDetail buildUserView(String viewName, List<String> requiredColumns, List<String> namespaceNames, IWorkflowContext adminCtx, ITaskMetadataService taskMetadataService){
        UserViewDetail userViewDetail = null;
        try {
            userViewDetail = new ObjectFactory().createUserViewDetail();
            userViewDetail.setName(viewName);
            // The view name doubles as its description, and every view built here is a standard
            // view.
            userViewDetail.setDescription(viewName);
            userViewDetail.setViewType("STANDARD_VIEW");
            PrincipleRefType principleRefType = new oracle.bpel.services.workflow.common.model.ObjectFactory().createPrincipleRefType();

            // owner name should contain realm as well.
            principleRefType.setName(adminCtx.getUser());
            // Owner is the admin context's user, with the realm set to a fixed string rather than
            // taken from the context.
            principleRefType.setRealm("jazn.com");
            userViewDetail.setOwner(principleRefType);
            userViewDetail.setViewPredicate(buildPredicates(namespaceNames));
            List<String> existingColumns = fetchAllAttributeColumnNames(taskMetadataService, adminCtx);
            userViewDetail.setViewColumns(defineTaskViewColumns(existingColumns, requiredColumns));
        } catch (Exception e) {
            // Only the exception message is logged, without a stack trace.
            logger.severe("Error Occured while processing userview : " + viewName + "   " + e.getMessage());
            userViewDetail = null;
        } 
        return userViewDetail;
    }
}
