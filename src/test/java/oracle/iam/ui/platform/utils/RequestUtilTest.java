/*
 * Exercises RequestUtil against the sample identity data: prepopulating create and modify requests
 * for users, accounts and entitlements, reading SoD details and account attributes, deciding
 * whether a request may be withdrawn, building request profiles, cloning beneficiary entities,
 * comparing draft values and merging a saved draft into a modify request. userRequest puts one
 * entity among the target entities and beneficiaryRequest one under a single beneficiary.
 * targetValues and beneficiaryValues flatten the first entity's attributes into an ordered
 * name-to-value map with child attributes nested as maps, so whole results can be compared as
 * strings.
 */
package oracle.iam.ui.platform.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.request.vo.AbstractRequestAttribute;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.requestprofile.vo.RequestProfile;
import oracle.iam.requestprofile.vo.RequestProfileEntityAttribute;
import oracle.iam.ui.platform.model.common.OIMClientFactory;

import org.junit.jupiter.api.Test;

/** Runs against the sample data of the identity stand-in (stubs/src/main/resources/identity-store.txt). */
class RequestUtilTest {

    /**
     * JUnit builds a new test instance for each test method, so no state carries over between
     * tests through this field.
     */
    private final RequestUtil util = new RequestUtil();

    private static RequestData userRequest(String key, String operation) {
        RequestEntity entity = new RequestEntity();
        entity.setRequestEntityType(OIMType.User);
        entity.setEntityKey(key);
        entity.setOperation(operation);
        // An empty mutable list, so prepopulate has somewhere to add the attributes it fills in.
        entity.setEntityData(new ArrayList<RequestEntityAttribute>());
        RequestData data = new RequestData();
        // Wrapped in an ArrayList so a test can add a second entity, as the rejection test does.
        data.setTargetEntities(new ArrayList<RequestEntity>(Arrays.asList(entity)));
        return data;
    }

    private static RequestData beneficiaryRequest(OIMType type, String key, String operation) {
        RequestBeneficiaryEntity entity = new RequestBeneficiaryEntity();
        entity.setRequestEntityType(type);
        entity.setEntityKey(key);
        entity.setOperation(operation);
        Beneficiary beneficiary = new Beneficiary();
        beneficiary.setTargetEntities(new ArrayList<RequestBeneficiaryEntity>(Arrays.asList(entity)));
        RequestData data = new RequestData();
        data.setBeneficiaries(new ArrayList<Beneficiary>(Arrays.asList(beneficiary)));
        return data;
    }

    private static Map<String, Object> values(List<? extends AbstractRequestAttribute<?>> attrs) {
        // Insertion order is kept, so the toString comparisons below depend on the order
        // prepopulate adds attributes.
        Map<String, Object> values = new LinkedHashMap<String, Object>();
        for (AbstractRequestAttribute<?> attr : attrs) {
            // An attribute with children becomes a nested map of its children's values, for
            // example UD_DIR_GRP as {Group Name=Admins, Group Role=owner}.
            values.put(attr.getName(), attr.hasChild() ? values(attr.getChildAttributes()) : attr.getValue());
        }
        return values;
    }

    private static Map<String, Object> targetValues(RequestData data) {
        return values(data.getTargetEntities().get(0).getEntityData());
    }

    private static Map<String, Object> beneficiaryValues(RequestData data) {
        return values(data.getBeneficiaries().get(0).getTargetEntities().get(0).getEntityData());
    }

    @Test
    void prepopulatesAndReadsRequestsFromTheIdentityServer() throws Exception {
        // A create with no key gets only the default values, Organization 1 and Role Full-Time.
        assertEquals("{Organization=1, Role=Full-Time}", targetValues(util.prepopulate(userRequest(null, "CREATE"))).toString());

        // Modifying user 2 reads the stored user: the organization comes as key 2 with its name
        // Sales beside it, and the multi-valued Languages as a JSON array.
        Map<String, Object> user = targetValues(util.prepopulate(userRequest("2", "MODIFY")));
        assertEquals("john.doe@example.com", user.get("E-mail"));
        assertEquals("2", user.get("Organization"));
        assertEquals("Sales", user.get("Organization Name"));
        assertEquals(false, user.get("Role"));
        assertEquals("[\"en\",\"fr\"]", user.get("Languages"));

        // Account 301: the password comes back masked as nine asterisks, the flags as Booleans and
        // the UD_DIR_GRP child form as a nested map.
        Map<String, Object> account = beneficiaryValues(util.prepopulate(beneficiaryRequest(OIMType.ApplicationInstance, "301", "MODIFY")));
        assertEquals("jdoe", account.get("Login"));
        assertEquals("*********", account.get("Password"));
        assertEquals(true, account.get("Enabled"));
        assertEquals(false, account.get("Service Account"));
        assertEquals("{Group Name=Admins, Group Role=owner}", account.get("UD_DIR_GRP").toString());

        // Entitlement 51 carries only the child value Group Role.
        assertEquals("{Group Role=owner}", beneficiaryValues(util.prepopulate(beneficiaryRequest(OIMType.Entitlement, "51", "MODIFY"))).toString());

        // The SoD detail map holds strings, so Enabled is "true" here while prepopulate gives a
        // Boolean.
        assertEquals(Map.of("Login", "jdoe", "Enabled", "true"), util.getSODDetailMap("1002", "21"));
        assertEquals("jdoe", util.getAppInstanceAttrs("301").get("Login"));
        assertTrue(util.isRequestWithdrawable(OIMClientFactory.getRequestService().getBasicRequestData("1002")));
        // 1003 waits on its children and one of them has completed
        assertFalse(util.isRequestWithdrawable(OIMClientFactory.getRequestService().getBasicRequestData("1003")));
    }

    @Test
    void classifiesAndCopiesRequestData() {
        // A REVOKE on an account involves no form data; a MODIFY of the same account does.
        RequestData revoke = beneficiaryRequest(OIMType.ApplicationInstance, "301", "REVOKE");
        assertFalse(util.evaluateRequestInvolvingFormData(revoke));
        assertTrue(util.evaluateRequestInvolvingFormData(beneficiaryRequest(OIMType.ApplicationInstance, "301", "MODIFY")));

        RequestBeneficiaryEntityAttribute group = new RequestBeneficiaryEntityAttribute("UD_DIR_GRP", "groups", RequestBeneficiaryEntityAttribute.TYPE.String);
        group.setHasChild(true);
        group.setChildAttributes(Arrays.asList(new RequestBeneficiaryEntityAttribute("Group Name", "Admins", RequestBeneficiaryEntityAttribute.TYPE.String)));
        // Gives the revoke one plain attribute and one with a child, to see which of them reach
        // the profile.
        revoke.getBeneficiaries().get(0).getTargetEntities().get(0).setEntityData(Arrays.asList(
            new RequestBeneficiaryEntityAttribute("ParentAccountId", "9", RequestBeneficiaryEntityAttribute.TYPE.Long), group));
        RequestProfile profile = new RequestProfile();
        util.getRequestProfile(profile, revoke);
        assertEquals("UD_DIR_GRP", profile.getEntities().get(0).getAttributes().get(0).getName());
        // Only UD_DIR_GRP reaches the profile, with its child value Admins; ParentAccountId is
        // left out.
        assertEquals(1, profile.getEntities().get(0).getAttributes().size());
        assertEquals("Admins", profile.getEntities().get(0).getAttributes().get(0).getChildAttributes().get(0).getValue());

        RequestBeneficiaryEntity clone = util.getClonedBeneficiaryEntities(revoke.getBeneficiaries().get(0).getTargetEntities()).get(0);
        RequestBeneficiaryEntityAttribute clonedChild = clone.getEntityData().get(1).getChildAttributes().get(0);
        assertEquals("Admins", clonedChild.getValue());
        // The clone is deep: the child attribute is a new object holding the same value.
        assertNotSame(group.getChildAttributes().get(0), clonedChild);
    }

    @Test
    void rejectsRequestDataItCannotPrepopulate() {
        RequestData two = userRequest("2", "MODIFY");
        // The same entity twice makes two target entities, and prepopulate accepts only one.
        two.getTargetEntities().add(two.getTargetEntities().get(0));
        assertThrows(IllegalArgumentException.class, () -> util.prepopulate(two));
        // A MODIFY with no key, then one for the unknown user 99, are both rejected.
        assertThrows(IllegalArgumentException.class, () -> util.prepopulate(userRequest(null, "MODIFY")));
        assertThrows(IllegalArgumentException.class, () -> util.prepopulate(userRequest("99", "MODIFY")));
        RequestData account = userRequest("301", "MODIFY");
        // An account given as a target entity rather than under a beneficiary is rejected.
        account.getTargetEntities().get(0).setRequestEntityType(OIMType.ApplicationInstance);
        assertThrows(IllegalArgumentException.class, () -> util.prepopulate(account));
        assertThrows(IllegalArgumentException.class, () -> util.prepopulate(new RequestData()));
    }

    @Test
    void comparesDraftValuesByTheirRules() {
        // null matches Boolean.FALSE but not "a"; Boolean.TRUE matches "y" and "1" but not "t",
        // and FALSE matches "no".
        assertTrue(util.compareValues(null, Boolean.FALSE));
        assertFalse(util.compareValues("a", null));
        assertTrue(util.compareValues(Boolean.TRUE, "y"));
        assertTrue(util.compareValues(Boolean.TRUE, "1"));
        assertFalse(util.compareValues(Boolean.TRUE, "t"));
        assertTrue(util.compareValues(Boolean.FALSE, "no"));
        // Dates match when they fall on the same day, whatever the time: 09:00 and 23:59 on
        // January 5 are equal, January 5 and 6 are not.
        assertTrue(util.compareValues(new GregorianCalendar(2024, 0, 5, 9, 0).getTime(), new GregorianCalendar(2024, 0, 5, 23, 59).getTime()));
        assertFalse(util.compareValues(new GregorianCalendar(2024, 0, 5).getTime(), new GregorianCalendar(2024, 0, 6).getTime()));
        // the user's stored dates come from getUserAttrs as domain Dates
        assertTrue(util.compareValues(new GregorianCalendar(2024, 0, 5, 9, 0).getTime(), new oracle.jbo.domain.Date(new GregorianCalendar(2024, 0, 5).getTime())));
        // An empty value counts as equal to null for Boolean and String attributes, while "x" does
        // not.
        assertTrue(util.compareValue(new RequestBeneficiaryEntityAttribute("Enabled", "", RequestBeneficiaryEntityAttribute.TYPE.Boolean), null));
        assertTrue(util.compareValue(new RequestBeneficiaryEntityAttribute("Login", "", RequestBeneficiaryEntityAttribute.TYPE.String), null));
        assertFalse(util.compareValue(new RequestBeneficiaryEntityAttribute("Login", "x", RequestBeneficiaryEntityAttribute.TYPE.String), null));
    }

    @Test
    void draftMergeDropsValuesTheUserAlreadyHas() {
        RequestData current = userRequest("2", "MODIFY");
        // draft 1001 sets First Name and E-mail; the E-mail equals the user's stored Email
        util.updateCurrentDraftRequestDataForModifyUserRequestData("1001", current);
        // Only First Name survives the merge, because the draft's E-mail equals the stored value.
        assertEquals("{First Name=Johnny}", targetValues(current).toString());
    }

    @Test
    void modifyUserWithoutStatusKeepsAnEmptyStatus() throws Exception {
        // User 6 has no status, yet the Status key is kept with a null value rather than left out.
        Map<String, Object> user = targetValues(util.prepopulate(userRequest("6", "MODIFY")));
        assertTrue(user.containsKey("Status"));
        assertEquals(null, user.get("Status"));
    }

    @Test
    void modifyAccountWithoutFormDataStillCarriesTheServiceAccountFlag() throws Exception {
        // Account 302 has no form values, but its Service Account flag is still carried as true.
        assertEquals("{Service Account=true}", beneficiaryValues(util.prepopulate(beneficiaryRequest(OIMType.ApplicationInstance, "302", "MODIFY"))).toString());
    }

    @Test
    void profileOfAPrepopulatedAccountRequestTypesItsUntypedAttributes() throws Exception {
        RequestProfile profile = new RequestProfile();
        // Attributes filled in by prepopulate get a type in the profile: Service Account becomes
        // Boolean and the UD_DIR_GRP child form String.
        util.getRequestProfile(profile, util.prepopulate(beneficiaryRequest(OIMType.ApplicationInstance, "301", "MODIFY")));
        Map<String, String> types = new LinkedHashMap<String, String>();
        for (RequestProfileEntityAttribute attr : profile.getEntities().get(0).getAttributes()) {
            types.put(attr.getName(), attr.getType());
        }
        assertEquals("Boolean", types.get("Service Account"));
        assertEquals("String", types.get("UD_DIR_GRP"));
    }
}
