// Stand-in for the UI framework's part of a resource page: sets the current user, creates the
// application module and a resource view object with its attributes, sets the view criteria, runs
// the query (through the project's OIMResourceVO and its data provider) and prints each row.
// Arguments: [rowType [ID [requestId [user]]]], default: User 2 -1 ADMIN. "-" leaves ID unset.
package example;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.ui.platform.model.common.OIMApplicationModuleImpl;
import oracle.iam.ui.platform.model.common.OIMResourceEO;
import oracle.iam.ui.platform.model.common.OIMResourceVO;
import oracle.iam.ui.platform.model.common.OIMResourceVORowImpl;
import oracle.iam.ui.platform.model.filter.FilterCriteriaItem;
import oracle.jbo.Row;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.ViewDefImpl;

public class ResourceQueryExample {

    private static final String[] ATTRIBUTES = {"rowType", "ID", "requestId", "operation", "First Name",
        "Last Name", "E-mail", "Organization", "Organization Name", "Manager", "Role", "Status", "Start Date",
        "Languages", "Login", "Enabled", "Service Account", "Group Role"};

    public static void main(String[] args) {
        String rowType = args.length > 0 ? args[0] : "User";
        String id = args.length > 1 && !args[1].equals("-") ? args[1] : args.length > 1 ? null : "2";
        String requestId = args.length > 2 ? args[2] : "-1";
        ContextManager.setOIMUser(args.length > 3 ? args[3] : "ADMIN");

        OIMApplicationModuleImpl am = new OIMApplicationModuleImpl();
        EntityDefImpl entity = new EntityDefImpl("ResourceEO", OIMResourceEO.class);
        ViewDefImpl def = new ViewDefImpl("ResourceVO", OIMResourceVO.class, OIMResourceVORowImpl.class);
        for (String attr : ATTRIBUTES) {
            def.addAttribute(attr, Object.class).setEntityAttributeDef(entity.addAttribute(attr, Object.class));
        }
        OIMResourceVO vo = (OIMResourceVO) am.createViewObject("ResourceVO", def);

        vo.setViewCriteria(new FilterCriteriaItem("rowType", rowType, null), new FilterCriteriaItem("ID", id, null),
            new FilterCriteriaItem("requestId", requestId, null));
        vo.executeQuery();

        for (Row row = vo.first(); row != null; row = vo.next()) {
            StringBuilder line = new StringBuilder("row:");
            for (String attr : ATTRIBUTES) {
                if (row.getAttribute(attr) != null) {
                    line.append(' ').append(attr).append('=').append(row.getAttribute(attr)).append(';');
                }
            }
            System.out.println(line);
        }
    }
}
