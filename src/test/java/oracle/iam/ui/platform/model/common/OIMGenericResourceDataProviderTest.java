/*
 * Tests the generic resource data provider: its private value comparison, reached by reflection,
 * and its search, which returns request, user and account rows from the identity data file named
 * by identity.store.file. The search helper builds the nested AND criteria the resource view
 * object would send, always with a requestId term. The user context and the data-file property are
 * cleared after each test because both are process-wide.
 */
package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;
import oracle.iam.ui.platform.exception.OIMRuntimeException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OIMGenericResourceDataProviderTest {

    @AfterEach
    void clear() {
        ContextManager.clearContext();
        System.clearProperty("identity.store.file");
    }

    /**
     * Calls the private compareValues(requestValue, currentValue) on a fresh provider; the result
     * comes back as Object, so the tests compare it with a boxed true.
     */
    private static Object compare(Object requestValue, Object currentValue) throws Exception {
        Method compare = OIMGenericResourceDataProvider.class.getDeclaredMethod("compareValues", Object.class, Object.class);
        compare.setAccessible(true);
        return compare.invoke(new OIMGenericResourceDataProvider(), requestValue, currentValue);
    }

    /** Searches with the criteria the resource view object builds; a null argument is left out. */
    private static MapModelAdapterBean search(OIMGenericResourceDataProvider dp, String rowType, String id, String requestId) {
        // Each search is made as ADMIN, so a test need not set a user itself.
        ContextManager.setOIMUser("ADMIN");
        SearchCriteria sc = new SearchCriteria("requestId", requestId, Operator.EQUAL);
        if (id != null) {
            // Terms are wrapped outermost last: with both ID and rowType given, the result is
            // rowType AND (ID AND requestId).
            sc = new SearchCriteria(new SearchCriteria("ID", id, Operator.EQUAL), sc, Operator.AND);
        }
        if (rowType != null) {
            sc = new SearchCriteria(new SearchCriteria("rowType", rowType, Operator.EQUAL), sc, Operator.AND);
        }
        // Only the first bean is returned; an empty result would throw IndexOutOfBoundsException
        // here rather than return null.
        return dp.search(sc, null, null).get(0);
    }

    @Test
    void deserializedBooleanEqualsItsBackendText() throws Exception {
        // The Boolean goes through Java serialization and back, so the provider receives a
        // distinct deserialized instance rather than the Boolean.TRUE constant, and it must still
        // match the backend text "1".
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(Boolean.TRUE);
        }
        Object requestValue = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(true, compare(requestValue, "1"));
    }

    @Test
    void requestDateEqualsTheCurrentDomainDateOfTheSameDay() throws Exception {
        Date day = new Date();
        // The current value is a domain Date made from the same instant, so the comparison has to
        // cross from java.util.Date to the domain type.
        assertEquals(true, compare(day, new oracle.jbo.domain.Date(new Timestamp(day.getTime()))));
    }

    @Test
    void userRequestFlagsOnlyChangedAttributesUnderTheirModelNames() {
        OIMGenericResourceDataProvider dp = new OIMGenericResourceDataProvider();
        // With no rowType the search gives only the key attributes: ID -1 and the requestId
        // searched for.
        assertEquals(Map.of("ID", "-1", "requestId", "1001"), search(dp, null, null, "1001").getAttributeMap());
        // request 1001 changes First Name and sends E-mail (model name Email) unchanged
        OIMGenericResourceModelAdapterBean user = (OIMGenericResourceModelAdapterBean) search(dp, "User", null, "1001");
        assertEquals(Map.of("First Name", "John"), user.getModifiedAttributeMap());
    }

    @Test
    void laterSearchLoadsItsOwnAccountNotTheEarlierRequestOne() {
        OIMGenericResourceDataProvider dp = new OIMGenericResourceDataProvider();
        // The same provider instance serves both searches. The first loads account 302 as seen in
        // request 301; the second asks for it outside any request (-1). Getting true shows the
        // second search did not reuse the account the first one loaded.
        assertEquals(false, search(dp, "ApplicationInstance", "302", "301::ACCOUNT_VIEW").getAttributeMap().get("Service Account"));
        assertEquals(true, search(dp, "ApplicationInstance", "302", "-1").getAttributeMap().get("Service Account"));
    }

    @Test
    void adminContextIsPoppedWhenTheRequestedAccountCannotBeRead(@TempDir Path dir) throws Exception {
        // A request whose only entity is account 999, which cannot be read, so the search fails
        // after the admin context has been pushed.
        Path data = Files.writeString(dir.resolve("data.txt"),
            "[request 1009]\nrequester = ADMIN\nbeneficiary = 2\nentity.1 = ApplicationInstance:999:MODIFY\n");
        System.setProperty("identity.store.file", data.toString());
        List<String> contexts = new ArrayList<>();
        // Captures ContextManager log messages that mention PROVBYREQ, to show that the pushed
        // admin context is popped even though the search throws.
        Handler handler = new Handler() {
            public void publish(LogRecord r) {
                if (r.getMessage().contains("PROVBYREQ")) contexts.add(r.getMessage());
            }
            public void flush() {}
            public void close() {}
        };
        Logger log = Logger.getLogger(ContextManager.class.getName());
        log.addHandler(handler);
        try {
            OIMGenericResourceDataProvider dp = new OIMGenericResourceDataProvider();
            assertThrows(OIMRuntimeException.class, () -> search(dp, "ApplicationInstance", "999", "1009"));
        } finally {
            // Removed in finally because a logger of this name is shared by the whole JVM, and the
            // handler would otherwise keep collecting in later tests.
            log.removeHandler(handler);
        }
        assertEquals(List.of("context PROVBYREQ (ADMIN) pushed", "context PROVBYREQ popped"), contexts);
    }
}
