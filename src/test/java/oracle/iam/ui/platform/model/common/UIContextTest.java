/*
 * Checks that UIContext builds the logged-in user's profile from the identity data and keeps it
 * for the session, and that a failed lookup is not kept. getCurrentInstance returns the same
 * object while the ADF context lives; setting the ADF context to null forces a fresh lookup, which
 * is how the test sees a changed data file.
 */
package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import oracle.adf.share.ADFContext;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UIContextTest {

    @AfterEach
    void clear() {
        ContextManager.clearContext();
        ADFContext.setCurrent(null);
        System.clearProperty("identity.store.file");
    }

    @Test
    void profileOfTheLoggedInUserIsKeptForTheSession(@TempDir Path dir) throws Exception {
        ContextManager.setOIMUser("JDOE");
        UIContext context = UIContext.getCurrentInstance();
        assertEquals(Long.valueOf(2), context.getUserKey());
        assertEquals("2", context.getId());
        assertEquals("JDOE", context.getUserLogin());
        assertEquals("John Doe", context.getUserDisplayName());
        assertEquals("2", context.getOrgKey());
        assertEquals("Sales", context.getOrgDisplayName());
        // The second call returns the same instance, so the profile is read once per session.
        assertSame(context, UIContext.getCurrentInstance());

        // another data file gives another answer
        Path data = dir.resolve("data.txt");
        String sample = new String(getClass().getResourceAsStream("/identity-store.txt").readAllBytes(), StandardCharsets.UTF_8);
        // Only the display name differs in the copied data, so the new value shows the profile was
        // read again.
        Files.write(data, sample.replace("Display Name = John Doe", "Display Name = Johnny D").getBytes(StandardCharsets.UTF_8));
        System.setProperty("identity.store.file", data.toString());
        // Dropping the ADF context discards the kept UIContext; without this step the old display
        // name would be returned.
        ADFContext.setCurrent(null);
        assertEquals("Johnny D", UIContext.getCurrentInstance().getUserDisplayName());
    }

    @Test
    void failedLookupIsNotKeptForTheSession() {
        assertNull(UIContext.getCurrentInstance().getUserLogin()); // no user logged in: the lookup fails
        ContextManager.setOIMUser("JDOE");
        // JDOE here shows the earlier null result was not kept for the session.
        assertEquals("JDOE", UIContext.getCurrentInstance().getUserLogin());
    }
}
