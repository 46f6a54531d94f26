/*
 * Builds an entity definition, two view definitions and an application module with a master/detail
 * link in memory, then checks how OIMEOVOUtils reads metadata from them. OneRowVO makes every
 * query return one row, so the master can be positioned and its attribute read through the link.
 * Further checks cover entity attributes reached from view or entity rows, LOV, drop-down and
 * custom-attribute rules, the lookup code behind an LOV accessor, name conversion, JSON for
 * multi-valued attributes, and the bulk-error properties added to an exception.
 */
package oracle.iam.ui.platform.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.model.config.ConstantsDefinition;
import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.ViewLink;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

import org.junit.jupiter.api.Test;

class OIMEOVOUtilsTest {

    /** A view object whose query gives one row, with 42 as its first attribute. */
    public static class OneRowVO extends ViewObjectImpl {
        /**
         * True only while no user data is stored for the collection; createRowFromResultSet stores
         * some, so the query ends after one row.
         */
        @Override
        protected boolean hasNextForCollection(Object qc) {
            return getUserDataForCollection(qc) == null;
        }

        @Override
        protected ViewRowImpl createRowFromResultSet(Object qc, ResultSet resultSet) {
            setUserDataForCollection(qc, Boolean.TRUE);
            ViewRowImpl row = createNewRowForCollection(qc);
            // Index 0 is the first attribute defined, OrgKey for the master and UserKey for the
            // detail.
            populateAttributeForRow(row, 0, 42L);
            return row;
        }
    }

    @Test
    void readsMetadataOfMasterDetailViewObjectsAndEntityAttributes() {
        EntityDefImpl userEO = new EntityDefImpl("UserEO", EntityImpl.class);
        AttributeDefImpl city = userEO.addAttribute("City", String.class);
        // These two properties are what make City count as an input LOV and as a custom attribute
        // in the checks below.
        city.setProperty("searchablePicklist", "Y");
        city.setProperty("ExtnCustom", "Y");
        AttributeDefImpl dept = userEO.addAttribute("Dept__c", String.class);
        // A LookupType property is what makes Dept__c a drop-down, unlike City.
        dept.setProperty("LookupType", "Lookup.Dept");

        ViewDefImpl orgDef = new ViewDefImpl("OrgVD", OneRowVO.class, ViewRowImpl.class);
        orgDef.addAttribute("OrgKey", Long.class);
        ViewDefImpl userDef = new ViewDefImpl("UserVD", OneRowVO.class, ViewRowImpl.class);
        userDef.addAttribute("UserKey", Long.class);
        ViewAttributeDefImpl vCity = userDef.addAttribute("City", String.class);
        vCity.setEntityAttributeDef(city);
        vCity.setProperty("CONTROLTYPE", "input_text_lov");
        vCity.setLOVName("LOV_City");
        userDef.addAttribute("City_Id__c", Long.class);
        userDef.addAttribute("Dept__c", String.class).setEntityAttributeDef(dept);
        // a calculated LOV attribute: no entity attribute behind it
        userDef.addAttribute("Calc", String.class).setLOVName("LOV_Calc");
        userDef.addAttribute("Calc_Id__c", Long.class);

        ApplicationModuleImpl am = new ApplicationModuleImpl();
        ViewObjectImpl org = am.createViewObject("OrgVO", orgDef);
        ViewObjectImpl user = am.createViewObject("UserVO", userDef);
        ViewLink link = am.createViewLink("OrgToUser", org, user);
        user.addViewAccessorDef(new ViewAccessorDef("LOVVA_For_City", List.of(new VariableImpl("code", "'Lookup.City'"))));

        // OrgToUser is the only link reaching the user view object, so it is the one returned.
        assertSame(link, OIMEOVOUtils.getViewLinkBetweenVOs(user));
        // Positions the master on its single row, whose OrgKey is 42, before the detail reads it.
        org.first();
        assertEquals(42L, OIMEOVOUtils.getAttributeValueFromMasterVO(user, "OrgKey"));
        // The master view object has no master of its own, so asking for one throws rather than
        // returning null.
        assertThrows(IllegalStateException.class, () -> OIMEOVOUtils.getMasterVOForDetailVO(org));

        // a view row's entity attribute, as the model adapter beans read it
        Row row = user.first();
        AttributeDef cityDef = OIMEOVOUtils.getEntityAttributeDef(row, "City");
        assertSame(city, cityDef);
        assertTrue(OIMEOVOUtils.isInputLovAttribute(cityDef) && OIMEOVOUtils.isCustomAttribute(cityDef));
        assertFalse(OIMEOVOUtils.isDropDown(cityDef));
        // An attribute with no entity attribute gives null, and an unknown name gives an empty
        // property set, not an exception.
        assertNull(OIMEOVOUtils.getEntityAttributeDef(row, "UserKey"));
        assertTrue(OIMEOVOUtils.getEntityAttributeProperties(row, "Missing").isEmpty());
        assertEquals("Lookup.Dept", OIMEOVOUtils.getEntityAttributeProperty(row, "Dept__c", "LookupType"));
        // An entity row, not a view row: the entity attribute lookup works on both.
        Row entity = userEO.createInstance(am.getDBTransaction());
        assertTrue(OIMEOVOUtils.isDropDown(OIMEOVOUtils.getEntityAttributeDef(entity, "Dept__c")));

        // The code comes from the LOVVA_For_City accessor with its quotes removed; Dept__c has no
        // accessor, hence null.
        assertEquals("Lookup.City", OIMEOVOUtils.getLookUpCode(user, "City"));
        assertNull(OIMEOVOUtils.getLookUpCode(user, "Dept__c"));
        assertTrue(OIMEOVOUtils.isInputLovAttribute(user, "City") && OIMEOVOUtils.isCustomAttribute(user, "City"));
        // City counts as an input LOV but not as a plain LOV, so the two checks do not overlap
        // here.
        assertFalse(OIMEOVOUtils.isLovAttribute(user, "City"));
        assertTrue(OIMEOVOUtils.isLOVUDFDisplayAttribute(user, "City"));
        assertFalse(OIMEOVOUtils.isLOVUDFDisplayAttribute(user, "Dept__c"));
        assertFalse(OIMEOVOUtils.isLOVUDFDisplayAttribute(user, "Calc"));

        // Words are joined in camel case with a lower-case start, a leading digit gets an
        // underscore, and a name already ending in __c is left alone.
        assertEquals("firstName", OIMEOVOUtils.oimToBCName("First Name"));
        assertEquals("_1stLogin", OIMEOVOUtils.oimToBCName("1st Login"));
        assertEquals("Dept__c", OIMEOVOUtils.oimToBCName("Dept__c"));

        // The blank entry is dropped and the rest sorted before being written as a JSON array.
        assertEquals("[\"a\",\"b\"]", OIMEOVOUtils.toMvaJsonFromList(new ArrayList<>(List.of("b", "a", " ")), null));
        assertEquals(List.of("a", "b"), OIMEOVOUtils.toListFromMvaJson("[\"b\", \"a\"]", null));
        // A value that is not a JSON array becomes a one-element list.
        assertEquals(List.of("x"), OIMEOVOUtils.toListFromMvaJson("x", null));

        // read back under the names page code uses
        OIMRuntimeException ex = OIMEOVOUtils.addPropertyToException(new OIMRuntimeException("bulk"), 10, 3);
        // 10 items with 3 processed leaves 7 not processed, and the flag for none processed stays
        // unset.
        assertEquals(7, ex.getProperty(ConstantsDefinition.BULK_ERROR_NOT_PROCESSED_COUNT));
        assertNull(ex.getProperty(ConstantsDefinition.BULK_ERROR_NOT_PROCESSED_ANY_ITEM));
        // With 0 processed the flag is set, and its value is the constant's own name.
        ex = OIMEOVOUtils.addPropertyToException(new OIMRuntimeException("bulk"), 4, 0);
        assertEquals(ConstantsDefinition.BULK_ERROR_NOT_PROCESSED_ANY_ITEM,
                     ex.getProperty(ConstantsDefinition.BULK_ERROR_NOT_PROCESSED_ANY_ITEM));
    }
}
