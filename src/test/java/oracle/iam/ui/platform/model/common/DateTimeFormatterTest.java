/*
 * Tests that DateTimeFormatter formats and parses with the locale and time zone held in
 * ContextManager, not with the LocaleContext handed to setLocale. It also shows that a change in
 * ContextManager applies to a formatter that already exists.
 */
package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.jbo.LocaleContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DateTimeFormatterTest {

    @AfterEach
    void clear() {
        ContextManager.clearContext();
    }

    @Test
    void formatsAndParsesInTheUsersLocaleAndTimeZone() throws Exception {
        ContextManager.setResolvedLocale(Locale.FRANCE);
        ContextManager.setTimeZone(TimeZone.getTimeZone("Asia/Tokyo"));
        DateTimeFormatter formatter = new DateTimeFormatter();
        // the framework hands over its own locale context; the user's one is used instead
        formatter.setLocale(new LocaleContext() {
            public Locale getLocale() {
                return Locale.US;
            }

            public TimeZone getUserTimeZone() {
                return TimeZone.getTimeZone("America/New_York");
            }
        });
        Date date = Date.from(Instant.parse("2024-03-01T20:30:00Z"));
        // 20:30 UTC is 05:30 the next day in Tokyo (UTC+9), hence Saturday 2 March in French.
        assertEquals("samedi 2 mars 2024 05:30", formatter.format("EEEE d MMMM yyyy HH:mm", date));
        // Parsing the formatted text gives back the same instant.
        assertEquals(date, formatter.parse("EEEE d MMMM yyyy HH:mm", "samedi 2 mars 2024 05:30"));

        // a later change of the user's preferences applies to the same formatter
        ContextManager.setResolvedLocale(Locale.GERMANY);
        ContextManager.setTimeZone(TimeZone.getTimeZone("UTC"));
        // In UTC the same instant is Friday 1 March at 20:30, now in German.
        assertEquals("Freitag 1 März 2024 20:30", formatter.format("EEEE d MMMM yyyy HH:mm", date));
    }
}
