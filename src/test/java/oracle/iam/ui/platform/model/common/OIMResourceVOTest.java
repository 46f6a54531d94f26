/*
 * Tests how the resource view object selects user, account and entitlement rows from rowType, ID
 * and requestId criteria, and how applied filters, sort and range become one SearchCriteria.
 * resourceVO sets the ADMIN user and adds a view accessor for Country bound to the
 * Lookup.Countries lookup type. query sets the three criteria, runs the query and requires exactly
 * one row.
 */
package oracle.iam.ui.platform.model.common;

import static oracle.iam.ui.platform.model.common.OIMProgrammaticVOTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.ui.platform.model.filter.Conjunction;
import oracle.iam.ui.platform.model.filter.Criteria;
import oracle.jbo.Row;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;

import org.junit.jupiter.api.Test;

class OIMResourceVOTest {

    private static OIMResourceVO resourceVO() {
        ContextManager.setOIMUser("ADMIN");
        OIMResourceVO vo = OIMProgrammaticVOTest.resourceVO(OIMResourceVO.class, "rowType", "ID", "requestId",
            "First Name", "Country", "Country_Id__c", "Role", "Login", "Group Role");
        // The LOVVA_For_Country accessor and its Bind_LookupType value supply the lookup from
        // which the row gets Country's display value, United States, beside the code US.
        vo.addViewAccessorDef(new ViewAccessorDef("LOVVA_For_Country",
            List.of(new VariableImpl("Bind_LookupType", "'Lookup.Countries'"))));
        return vo;
    }

    private static Row query(OIMResourceVO vo, String rowType, String id, String requestId) {
        // A null value is still passed as an item; with requestId null the query creates a row
        // with no request.
        vo.setViewCriteria(item("rowType", rowType), item("ID", id), item("requestId", requestId));
        vo.executeQuery();
        assertEquals(1, vo.getRowCount());
        return vo.first();
    }

    @Test
    void criteriaSelectUserAccountOrEntitlementRows() {
        OIMResourceVO vo = resourceVO();
        // a draft request for a user: request values, lookup display values, previous values
        Row user = query(vo, "User", null, "1001");
        assertEquals("Johnny", user.getAttribute("First Name"));
        assertEquals("United States", user.getAttribute("Country"));
        assertEquals("US", user.getAttribute("Country_Id__c"));
        // The value before the request, John, is put on the attribute definition's TOOLTIP
        // property.
        assertEquals("John", vo.findAttributeDef("First Name").getProperty("TOOLTIP"));
        // creating a user: the entity's defaults, then the request model's values over them
        vo.getAttributeByName("Role").getEntityAttributeDef().setDefaultValue("Contractor");
        vo.getAttributeByName("Login").getEntityAttributeDef().setDefaultValue("new.user");
        Row created = query(vo, "User", null, null);
        assertEquals("Full-Time", created.getAttribute("Role"));
        assertEquals("new.user", created.getAttribute("Login"));
        // a submitted account request, an existing account, a new entitlement
        assertEquals("jdoe", query(vo, "ApplicationInstance", "21", "1002").getAttribute("Login"));
        // -1::ACCOUNT_VIEW reads account 301 outside any request.
        assertEquals("jdoe", query(vo, "ApplicationInstance", "301", "-1::ACCOUNT_VIEW").getAttribute("Login"));
        assertEquals("member", query(vo, "Entitlement", "41", "-1::CREATE").getAttribute("Group Role"));
    }


    @Test
    void appliedCriteriaSortAndRangeBecomeOneSearchCriteria() {
        OIMResourceVO vo = resourceVO();
        ViewAttributeDefImpl login = vo.getAttributeByName("Login");
        // The OIM_ATTRIBUTE name User Login and the column USR_LOGIN let the order-by clause,
        // written with the column name, map back to the model name in getSortBy.
        login.getEntityAttributeDef().setProperty("OIM_ATTRIBUTE", "User Login");
        login.setColumnName("USR_LOGIN");
        vo.setOrderByClause("USR_LOGIN DESC");
        // Range start 20 gives page indexes 21 and 33 in the assertion, by the same rule as
        // STARTROW 1 and ENDROW range size plus 3 in the paged test.
        vo.setRangeStart(20);
        vo.applyFilter(row -> {
            // The value holds a dollar sign and a backslash, and the expected string shows both
            // passed through unchanged.
            row.setAttribute("Login", "j$1\\b");
            row.setOperator("Login", "STARTSWITH");
            // The expected string shows all three items joined by OR, nested from left to right.
            row.ensureCriteriaItem("Login").setConjunction(Conjunction.OR.getVcRowConjunction());
            ViewCriteriaItem role = row.ensureCriteriaItem("Role");
            // BETWEEN with the values A and M is split into GREATER_EQUAL A AND LESS_EQUAL M.
            role.setOperator("BETWEEN");
            role.setValue(0, "A");
            role.setValue(1, "M");
            row.setAttribute("Country", "a$1");
            // <> becomes NOT_EQUAL, as STARTSWITH became BEGINS_WITH.
            row.setOperator("Country", "<>");
        });
        // getCriteria reads the applied filter, sort and range from the query collection, and
        // getSearchCriteria then turns those criteria into the backend's SearchCriteria.
        Criteria criteria = vo.getCriteria(vo.getQueryCollection(), null, 0);
        assertEquals("User Login DESCENDING 21 33", criteria.getSortBy() + " " + criteria.getSortByOrder() + " "
            + criteria.getPageStartIndex() + " " + criteria.getPageEndIndex());
        assertEquals("((User Login BEGINS_WITH j$1\\b OR (Role GREATER_EQUAL A AND Role LESS_EQUAL M)) OR Country NOT_EQUAL a$1)",
            String.valueOf(vo.getSearchCriteria(criteria)));
    }
}
