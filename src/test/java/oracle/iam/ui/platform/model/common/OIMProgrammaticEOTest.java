/*
 * Checks that committing a resource entity sends its insert, update and delete to the entity's
 * data provider instead of a database. RecordingEO supplies a provider that appends each call to
 * the static calls list and gives a new row the key 42. The test then runs three commits in order
 * on one transaction and compares the recorded sequence.
 */
package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.ui.platform.model.nodatabase.NoDatabaseConnectionSessionImpl;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.DBTransactionImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.EntityImpl;

import org.junit.jupiter.api.Test;

class OIMProgrammaticEOTest {

    /**
     * Static and never cleared, so the exact-list assertion holds only while this class has this
     * one test.
     */
    static final List<String> calls = new ArrayList<>();

    /** The resource entity with a provider that records what reaches it and assigns a key. */
    public static class RecordingEO extends OIMResourceEO {
        @Override
        public DataProvider<? extends ModelAdapterBean> getDataProvider() {
            return new OIMGenericResourceDataProvider() {
                @Override
                public void create(MapModelAdapterBean bean) {
                    calls.add("create " + bean.getAttributeMap().get("firstName"));
                    // Writing userKey into the bean's identifier is how the new key reaches the
                    // entity; the test reads 42 back from the entity after the commit.
                    bean.getIdentifier().put("userKey", "42");
                }

                @Override
                public void update(MapModelAdapterBean bean) {
                    // The modified-attribute list shows the changed attribute under its
                    // OIM_ATTRIBUTE name, so the change to firstName is recorded as First Name.
                    calls.add("update " + bean.getUiModifiedAtrributes() + " " + bean.getAttributeMap().get("firstName"));
                }

                @Override
                public void delete(MapModelAdapterBean bean) {
                    calls.add("delete " + bean.getAttributeMap().get("userKey"));
                }
            };
        }
    }

    @Test
    void commitPostsInsertUpdateAndDeleteThroughTheDataProvider() {
        EntityDefImpl def = new EntityDefImpl("ResourceEO", RecordingEO.class);
        def.addAttribute("userKey", String.class);
        // Only firstName carries an OIM_ATTRIBUTE name, and the update record uses that name
        // rather than the entity attribute name.
        def.addAttribute("firstName", String.class).setProperty("OIM_ATTRIBUTE", "First Name");
        def.addAttribute("email", String.class);
        ApplicationModuleImpl am = new ApplicationModuleImpl();
        // The no-database session lets the transaction commit without a JDBC connection.
        am.setSession(new NoDatabaseConnectionSessionImpl());
        DBTransactionImpl txn = am.getDBTransaction();

        EntityImpl entity = def.createInstance(txn);
        entity.setAttribute("firstName", "Ann");
        entity.setAttribute("email", "ann@example.com");
        txn.commit();
        assertEquals("42", entity.getAttribute("userKey"));

        entity.setAttribute("firstName", "Bea");
        txn.commit();
        entity.remove();
        // The delete records 42, which shows the key the provider assigned stayed on the entity
        // through the update.
        txn.commit();

        assertEquals(List.of("create Ann", "update [First Name] Bea", "delete 42"), calls);
    }
}
