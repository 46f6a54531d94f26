/*
 * Checks the pieces that let application modules run without a database: the connection strategy's
 * environment settings, commit and rollback on two session types, the pool's passivation switch
 * and resetting a view object's current row. OneRowVO supplies a single fetched row by marking its
 * query collection once that row is built. ResettingAM exposes the protected reset method to the
 * test.
 */
package oracle.iam.ui.platform.model.nodatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.Hashtable;

import oracle.iam.ui.platform.model.common.OIMApplicationModuleImpl;
import oracle.iam.ui.platform.model.database.AMSessionImpl;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jbo.common.PropertyMetadata;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.SessionImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

import org.junit.jupiter.api.Test;

class NoDatabaseConnectionTest {

    @Test
    void modulesAreCreatedAndCommitWithoutADatabase() {
        Hashtable env = new Hashtable();
        // createApplicationModule writes its settings into the env passed to it, and the
        // assertions then read them back.
        ApplicationModuleImpl am = (ApplicationModuleImpl) new NoDatabaseConnectionStrategy().createApplicationModule(env);
        assertEquals(Boolean.FALSE, env.get("RequiresConnection"));
        assertEquals("false", env.get(PropertyMetadata.ENV_DO_FAILOVER.pName));
        // Commit and rollback must complete on both session kinds with no connection; any
        // exception fails the test.
        for (SessionImpl session : new SessionImpl[] { new NoDatabaseConnectionSessionImpl(), new AMSessionImpl() }) {
            am.setSession(session);
            am.getDBTransaction().commit();
            am.getDBTransaction().rollback();
        }
    }

    @Test
    void passivationNeedsAnInternalConnection() {
        NoDatabaseConnectionApplicationPoolImpl pool = new NoDatabaseConnectionApplicationPoolImpl();
        // Passivation is supported only when jbo.server.internal_connection is set; the property
        // is cleared before and after so the JVM-wide value cannot leak in either direction.
        System.clearProperty("jbo.server.internal_connection");
        assertFalse(pool.isSupportsPassivation());
        System.setProperty("jbo.server.internal_connection", "java:comp/env/jdbc/internal");
        try {
            assertTrue(pool.isSupportsPassivation());
        } finally {
            System.clearProperty("jbo.server.internal_connection");
        }
    }

    @Test
    void resetViewObjectCurrentRowDropsUnsavedEdits() {
        ViewDefImpl def = new ViewDefImpl("StatusVD", OneRowVO.class, ViewRowImpl.class);
        def.addAttribute("Status", String.class);
        ResettingAM am = new ResettingAM();
        ViewObject vo = am.createViewObject("Status", def);
        Row row = vo.first();
        row.setAttribute("Status", "Locked");
        // After the reset the row shows Active, the fetched value, so the unsaved Locked is gone.
        am.reset(vo);
        assertEquals("Active", row.getAttribute("Status"));
    }

    public static class ResettingAM extends OIMApplicationModuleImpl {
        void reset(ViewObject vo) {
            resetViewObjectCurrentRow(vo);
        }
    }

    /** Fetches one row whose Status is Active. */
    public static class OneRowVO extends ViewObjectImpl {
        @Override
        protected boolean hasNextForCollection(Object qc) {
            // A collection has a next row only until user data is set on it, so exactly one row is
            // fetched.
            return getUserDataForCollection(qc) == null;
        }

        @Override
        protected ViewRowImpl createRowFromResultSet(Object qc, ResultSet rs) {
            // Marking the collection before building the row makes this the last row fetched.
            setUserDataForCollection(qc, "fetched");
            ViewRowImpl row = createNewRowForCollection(qc);
            // Index 0 is Status, the only attribute of the definition.
            populateAttributeForRow(row, 0, "Active");
            return row;
        }
    }
}
