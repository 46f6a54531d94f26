/*
 * Tests that a child view object linked to an account view object lists only the child rows of the
 * account that the master's criteria select. It also checks that for an account update the master
 * row stays editable while the child rows do not.
 */
package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import oracle.iam.platform.context.ContextManager;
import oracle.jbo.Row;
import oracle.jbo.server.ApplicationModuleImpl;

import org.junit.jupiter.api.Test;

class OIMChildResourceVOTest {

    @Test
    void childViewObjectListsTheMasterAccountsChildRows() {
        // Queries run as the ADMIN user.
        ContextManager.setOIMUser("ADMIN");
        ApplicationModuleImpl am = new ApplicationModuleImpl();
        OIMResourceVO account = OIMProgrammaticVOTest.resourceVO(am, "AccountVO", OIMResourceVO.class,
            "rowType", "ID", "requestId", "Login");
        OIMChildResourceVO groups = OIMProgrammaticVOTest.resourceVO(am, "AccountUD_DIR_GRPVO",
            OIMChildResourceVO.class, "ID", "parentID", "Group Name", "Group Role");
        // Links the two view objects under a link name formed from both view object names.
        am.createViewLink("AccountVOToAccountUD_DIR_GRPVOLink", account, groups);
        // Selects account 301 of an application instance, with a request id marked as an account
        // update.
        account.setViewCriteria(OIMProgrammaticVOTest.item("rowType", "ApplicationInstance"),
            OIMProgrammaticVOTest.item("ID", "301"), OIMProgrammaticVOTest.item("requestId", "-1::ACCOUNT_UPDATE"));

        // Only the child is queried; the test expects the master's current row to be available
        // afterwards.
        groups.executeQuery();

        assertEquals(1, groups.getRowCount());
        Row group = groups.first();
        assertEquals("Admins", group.getAttribute("Group Name"));
        assertEquals("owner", group.getAttribute("Group Role"));
        // parentID carries the master account's ID.
        assertEquals("301", group.getAttribute("parentID"));
        // an account update leaves the account editable but not its child rows
        Row master = account.getCurrentRow();
        assertEquals(true, master.isAttributeUpdateable(master.getAttributeIndexOf("Login")));
        // Child rows are read-only during an account update, while the master's Login stays
        // editable.
        assertEquals(false, group.isAttributeUpdateable(group.getAttributeIndexOf("Group Role")));
    }
}
