/*
 * Tests the adapter beans that move values between caller data and view rows. It covers
 * MapModelAdapterBean subclasses with @ModelAttr fields and map attributes,
 * IdentityModelAdapterBean over a user read from the identity server, and
 * ResultSetModelAdapterBean over a lookup result set. Rows come from a programmatic view object
 * whose data provider returns the static list FoundVO.found, which each test sets before a query
 * runs. After each test the context, the ADF context and the edition property are cleared.
 */
package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import Thor.API.tcResultSet;

import oracle.adf.share.ADFContext;
import oracle.iam.configservice.api.Constants;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.MultiValueSet;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.jbo.Row;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewDefImpl;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ModelAdapterBeanTest {

    /** A caller's bean: the login as a field; languages (multi-valued) and a flag in the map. */
    public static class ProfileBean extends MapModelAdapterBean {
        /**
         * An annotated field, read and written through its getter and setter instead of the
         * attribute map.
         */
        @ModelAttr
        private String userLogin;

        public ProfileBean() {
        }

        public ProfileBean(Row row) {
            super(row);
        }

        public String getUserLogin() {
            return userLogin;
        }

        public void setUserLogin(String userLogin) {
            this.userLogin = userLogin;
        }

        @Override
        protected void processRow(Row row, boolean deferChildren) {
            // MapModelAdapterBean copies only the attributes already named in its map, so both
            // names are seeded with null before the row is read.
            setAttribute("Languages", null);
            setAttribute("Password Expired", null);
            super.processRow(row, deferChildren);
        }

        @Override
        protected boolean isMVAAttribute(String attrName) {
            // The test expects this attribute in a row as bracketed, quoted text and back in the
            // bean as a set.
            return attrName.equals("Languages");
        }

        @Override
        protected boolean isBooleanAttribute(String attrName) {
            // The test expects "1" to reach the row as Boolean.TRUE and to come back as
            // Boolean.TRUE.
            return attrName.equals("Password Expired");
        }
    }

    /** A caller's bean over a user of the identity server, typed by its attribute definitions. */
    public static class UserBean extends IdentityModelAdapterBean {
        private Identity user;

        public void setIdentity(Identity user) {
            this.user = user;
        }

        public Identity getIdentity() {
            return user;
        }

        public Constants.Entity getEntityType() {
            return Constants.Entity.USER;
        }

        /**
         * Exposes the protected processRow so the test can read a changed row back into the
         * identity.
         */
        void read(Row row) {
            processRow(row, false);
        }
    }

    /** A caller's view object showing the beans its data provider finds. */
    public static class FoundVO extends OIMProgrammaticVO {
        /**
         * Static, so the data provider can reach the list without a reference to the view object.
         */
        static List<ModelAdapterBean> found;

        public DataProvider<ModelAdapterBean> getDataProvider() {
            return new Finder();
        }
    }

    static class Finder implements DataProvider<ModelAdapterBean> {
        /**
         * Ignores the criteria, attribute names and options, and returns the same list for every
         * search.
         */
        public List<ModelAdapterBean> search(SearchCriteria c, Set<String> attrs, HashMap<String, Object> opts) {
            return FoundVO.found;
        }

        /**
         * The tests only read, so every write or lookup operation throws.
         */
        public void create(ModelAdapterBean bean) {
            throw new UnsupportedOperationException();
        }

        public void update(ModelAdapterBean bean) {
            throw new UnsupportedOperationException();
        }

        public void delete(ModelAdapterBean bean) {
            throw new UnsupportedOperationException();
        }

        public boolean exists(ModelAdapterBean bean) {
            throw new UnsupportedOperationException();
        }

        public ModelAdapterBean lookup(ModelAdapterBean bean) {
            throw new UnsupportedOperationException();
        }
    }

    private static User jdoe() throws Exception {
        return OIMClientFactory.getUserManager().getDetails("JDOE", null, true);
    }

    private static FoundVO view(ViewDefImpl def, ModelAdapterBean bean) {
        // The list is set before the view object is created, so its first query finds the bean.
        FoundVO.found = List.of(bean);
        return (FoundVO) new ApplicationModuleImpl().createViewObject(def.getName(), def);
    }

    @AfterEach
    void clear() {
        ContextManager.clearContext();
        ADFContext.setCurrent(null);
        System.clearProperty("editionOverride");
    }

    @Test
    void userGoesToAViewRowAndComesBackTypedByItsDefinitions() throws Exception {
        // The test relies on this edition setting for the multi-valued attribute to be handled.
        System.setProperty("editionOverride", "xe"); // multi-valued attributes count in this edition
        ViewDefImpl def = new ViewDefImpl("Users", FoundVO.class, OIMProgrammaticVORow.class);
        // The row's attribute names differ from the identity's, for example displayName for
        // "Display Name".
        for (String name : new String[] { "usr_key", "displayName", "Languages__c", "usr_pwd_expired" }) {
            def.addAttribute(name, String.class);
        }
        def.addAttribute("startDate", Date.class);
        UserBean bean = new UserBean();
        bean.setIdentity(jdoe());

        Row row = view(def, bean).first();
        // The key reaches the row as the text "2" and comes back to the identity as the Long 2,
        // typed by the identity's attribute definitions.
        assertEquals("2", row.getAttribute("usr_key"));
        assertEquals("John Doe", row.getAttribute("displayName"));
        assertEquals("[\"en\",\"fr\"]", row.getAttribute("Languages__c"));
        assertEquals("false", row.getAttribute("usr_pwd_expired"));
        // A Date attribute keeps its Date type in the row.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2023-05-02"), row.getAttribute("startDate"));

        row.setAttribute("Languages__c", "[\"en\",\"de\"]");
        row.setAttribute("usr_pwd_expired", "true");
        // Reads the changed row back into the bean's identity.
        bean.read(row);
        Identity user = bean.getIdentity();
        assertEquals(2L, user.getAttribute("usr_key"));
        assertEquals("John Doe", user.getAttribute("Display Name"));
        assertInstanceOf(MultiValueSet.class, user.getAttribute("Languages"));
        // The edited array text returns as a MultiValueSet of the new codes.
        assertEquals(Set.of("de", "en"), user.getAttribute("Languages"));
        // The row's "true" returns to the identity as "1".
        assertEquals("1", user.getAttribute("usr_pwd_expired"));
    }

    @Test
    void multiValuedLookupIsWrittenAsDisplayTextAndReadBackAsCodes() throws Exception {
        // Sets French in both contexts, so the lookup display text is French.
        ContextManager.setResolvedLocale(Locale.FRENCH);
        ADFContext.getCurrent().setLocale(Locale.FRENCH);
        ViewDefImpl def = new ViewDefImpl("Profiles", FoundVO.class, OIMProgrammaticVORow.class);
        def.addAttribute("userLogin", String.class);
        def.addAttribute("passwordExpired", Boolean.class);
        // The entity attribute marks languages as a searchable picklist over Lookup.Languages, and
        // the accessor added below supplies its values.
        AttributeDefImpl languages = new AttributeDefImpl("languages", 2, String.class);
        languages.setProperty("searchablePicklist", "Y");
        languages.setProperty("LookupType", "Lookup.Languages");
        def.addAttribute("languages", String.class).setEntityAttributeDef(languages);
        // A companion attribute, which is expected to receive the codes.
        def.addAttribute("languages_Id__c", String.class);
        ProfileBean bean = new ProfileBean();
        User user = jdoe();
        bean.setUserLogin(user.getLogin());
        bean.setAttribute("Languages", user.getAttribute("Languages"));
        bean.setAttribute("Password Expired", user.getPasswordExpired());
        FoundVO vo = view(def, bean);
        // The accessor is named LOVVA_For_ plus the attribute name, and its variable binds the
        // lookup code.
        vo.addViewAccessorDef(new ViewAccessorDef("LOVVA_For_languages",
                                                  List.of(new VariableImpl("code", "'Lookup.Languages'"))));

        Row row = vo.first();
        // After the first query the visible attribute holds the codes themselves.
        assertEquals("[\"en\",\"fr\"]", row.getAttribute("languages"));
        assertEquals("false", row.getAttribute("passwordExpired"));

        bean.setAttribute("Languages", List.of("en", "de"));
        bean.setAttribute("Password Expired", "1");
        bean.toRow(row, false);
        // Given en then de, the companion is expected to hold de before en.
        assertEquals("[\"de\",\"en\"]", row.getAttribute("languages_Id__c"));
        // the display text stays in the visible attribute
        assertEquals("[\"Allemand\",\"Anglais\"]", row.getAttribute("languages"));
        // The bean's "1" is written as Boolean.TRUE.
        assertEquals(Boolean.TRUE, row.getAttribute("passwordExpired"));

        // Reading the row back turns the display text into codes again and returns the flag as a
        // Boolean.
        ProfileBean read = new ProfileBean(row);
        assertEquals("JDOE", read.getUserLogin());
        assertEquals(Set.of("de", "en"), read.getAttributeMap().get("Languages"));
        assertEquals(Boolean.TRUE, read.getAttributeMap().get("Password Expired"));
        // With ExtnCustom set, the values are read from the companion attribute instead of the
        // visible one.
        languages.setProperty("ExtnCustom", "Y"); // a custom one is read from its companion, which holds the codes
        assertEquals(Set.of("de", "en"), new ProfileBean(row).getAttributeMap().get("Languages"));
    }

    @Test
    void updateKeepsStoredValuesTheBeanLacks() {
        ViewDefImpl def = new ViewDefImpl("Profiles", FoundVO.class, OIMProgrammaticVORow.class);
        def.addAttribute("userLogin", String.class);
        AttributeDefImpl country = new AttributeDefImpl("country", 1, String.class);
        country.setDefaultValue("US");
        def.addAttribute("country", String.class).setEntityAttributeDef(country);
        ProfileBean bean = new ProfileBean();
        Row row = view(def, bean).first();
        row.setAttribute("country", "DE");
        // On an existing row the stored "DE" stays, because the bean has no country value.
        bean.toRow(row, false);
        assertEquals("DE", row.getAttribute("country"));
        // With the new-row flag set, the attribute's default "US" is written instead.
        bean.toRow(row, true); // a new row takes the default
        assertEquals("US", row.getAttribute("country"));
    }

    @Test
    void lookupDisplayAttributeGetsOnlyAMatchingValue() {
        FoundVO vo = OIMProgrammaticVOTest.resourceVO(FoundVO.class, "Country", "lov_ds_Country");
        vo.addViewAccessorDef(new ViewAccessorDef("LOVVA_For_lov_ds_Country",
                                                  List.of(new VariableImpl("Bind_LookupType", "'Lookup.Countries'"))));
        OIMGenericResourceModelAdapterBean known = new OIMGenericResourceModelAdapterBean();
        OIMGenericResourceModelAdapterBean unknown = new OIMGenericResourceModelAdapterBean();
        known.setAttribute("Country", "Germany");
        unknown.setAttribute("Country", "Atlantis");
        FoundVO.found = List.of(known, unknown);
        vo.executeQuery();
        // A value found in Lookup.Countries gets its display value; an unknown one leaves the
        // display attribute null.
        assertEquals("Germany", vo.first().getAttribute("lov_ds_Country"));
        assertNull(vo.next().getAttribute("lov_ds_Country"));
    }

    @Test
    void paramsMapAndTextShowTheBeansValues() {
        ProfileBean bean = new ProfileBean();
        bean.setUserLogin("JDOE");
        bean.setAttribute("Password Expired", "1");
        // Languages was never set, so it is not in the map; the annotated field and the map
        // attribute both are.
        assertEquals(Map.of("userLogin", "JDOE", "Password Expired", "1"),
                     bean.toParamsMap("userLogin", "Password Expired", "Languages"));
        // The text shows only the map, without the annotated login field.
        assertEquals("{Password Expired=1}", bean.toString());
    }

    @Test
    void lookupResultSetRowFillsTheBean() throws Exception {
        String code = "Lookup Definition.Lookup Code Information.Code Key";
        tcResultSet rs = OIMClientFactory.getLookupOperations().getLookupValues("Lookup.Countries",
                                                                                Map.of(code, "DE"), Locale.FRENCH);
        ResultSetModelAdapterBean bean = new ResultSetModelAdapterBean();
        // Fills the bean's map from the result set, keyed by column name, including the decode
        // localized in French.
        bean.processResultSet(rs);
        assertEquals(Map.of(code, "DE", "Lookup Definition.Lookup Code Information.Decode", "Germany",
                            "Localized Decoded Value", "Allemagne"), bean.getAttributeMap());
    }
}
