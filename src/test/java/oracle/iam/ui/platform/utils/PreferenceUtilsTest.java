/*
 * Checks that PreferenceUtils, OIMUtils, ADFContextUtils and SystemUtils read what was put in the
 * ContextManager context, the ADF session scope and system properties. clear() resets all three
 * after each test so nothing leaks into the next one. getFormatedTimeZone is expected to start
 * with "(UTC" plus a sign, two-digit hours and minutes, then the zone ID and " - ".
 */
package oracle.iam.ui.platform.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;
import java.util.TimeZone;

import oracle.adf.share.ADFContext;
import oracle.i18n.adf.util.PreferenceBean;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.ui.platform.model.common.OIMClientFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PreferenceUtilsTest {

    @AfterEach
    void clear() {
        ContextManager.clearContext();
        ADFContext.setCurrent(null);
        System.clearProperty("providerURL");
    }

    @Test
    void readsTheUsersContextPreferencesAndValues() throws Exception {
        TimeZone kolkata = TimeZone.getTimeZone("Asia/Kolkata");
        ContextManager.setResolvedLocale(Locale.CANADA_FRENCH);
        ContextManager.setTimeZone(kolkata);
        ContextManager.setOIMUser("JDOE");
        // getCurrentUserKey returns this KEY preference, not a value looked up from the user name.
        ContextManager.setUserPreference(ContextManager.USERDETAILS.KEY.getKey(), "2");
        assertEquals(Locale.CANADA_FRENCH, PreferenceUtils.getLocale());
        assertEquals(kolkata, PreferenceUtils.getTimeZone());
        assertEquals("JDOE", PreferenceUtils.getUserName());
        assertTrue(PreferenceUtils.getFormatedTimeZone(kolkata, Locale.ENGLISH).startsWith("(UTC+05:30)Asia/Kolkata - "));
        assertEquals("2", OIMUtils.getCurrentUserKey());

        // The Display Name attribute is read as an object and getMLSValue reduces it to the plain
        // "John Doe".
        Object displayName = OIMClientFactory.getUserManager().getDetails("2", null, false).getAttribute("Display Name");
        assertEquals("John Doe", OIMUtils.getMLSValue(displayName));

        PreferenceBean nls = new PreferenceBean();
        // getNls reads the session-scope entry named "nls", so it returns this same bean.
        ADFContext.getCurrent().getSessionScope().put("nls", nls);
        assertSame(nls, ADFContextUtils.getNls());
        System.setProperty("providerURL", "t3://localhost:14000");
        assertEquals("t3://localhost:14000", SystemUtils.getProperty("providerURL"));
    }

    @Test
    void negativeOffsetsKeepTwoDigitsAndOneSign() {
        // Both asserts have to hold on any date, so the offset shown is the zone's standard one,
        // not shifted by daylight time; St John's gives -03:30, New York -05:00.
        assertTrue(PreferenceUtils.getFormatedTimeZone(TimeZone.getTimeZone("America/St_Johns"), Locale.ENGLISH).startsWith("(UTC-03:30)"));
        assertTrue(PreferenceUtils.getFormatedTimeZone(TimeZone.getTimeZone("America/New_York"), Locale.ENGLISH).startsWith("(UTC-05:00)"));
    }
}
