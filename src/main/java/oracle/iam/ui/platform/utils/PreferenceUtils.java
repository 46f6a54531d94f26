package oracle.iam.ui.platform.utils;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import oracle.i18n.util.OraDisplayLocaleInfo;
import oracle.iam.platform.context.ContextManager;

public class PreferenceUtils {

    private PreferenceUtils() {

    }

    /**
     * The cache is keyed by "locale:timezoneId", e.g. "en_US:America/New_York". It is a static
     * synchronized map shared by all callers.
     */
    private static Map<String, String> localeInfoMap = Collections.synchronizedMap(new HashMap<String, String>());

    public static Locale getLocale() {

        Locale locale = ContextManager.getResolvedLocale(true);

        // Sometimes the locale value can be null
        // we will default to java default locale if we cannot resolve a locale in OIM
        if (locale == null) {
            locale = Locale.getDefault();
        }

        return locale;
    }

    public static TimeZone getTimeZone() {

        return ContextManager.getTimeZone();
    }

    public static String getUserName() {
        String oimUser = ContextManager.getOIMUser();
        return oimUser == null ? "" : oimUser;
    }

    /**
     * Returns null for a null time zone; a null locale or display info falls back to the resolved
     * user locale.
     */
    public static String getDisplayTimeZone(TimeZone tz, Locale locale, OraDisplayLocaleInfo odli) {
        if (tz == null) {
            return null;
        }
        if (locale == null) {
            locale = getLocale();
        }
        if (localeInfoMap == null) {
            localeInfoMap = Collections.synchronizedMap(new HashMap<String, String>());
        }
        if (odli == null) {
            odli = OraDisplayLocaleInfo.getInstance(locale);
        }
        String key = locale.toString() + ":" + tz.getID();
        String tzName = null;
        if (localeInfoMap.containsKey(key)) {
            tzName = localeInfoMap.get(key);
        } else {
            tzName = odli.getDisplayTimeZone(1, tz);
            localeInfoMap.put(locale.toString() + ":" + tz.getID(), tzName);
        }
        return tzName;
    }

    public static String getFormatedTimeZone(TimeZone tz) {
        return getFormatedTimeZone(tz, ContextManager.getResolvedLocale());
    }

    /**
     * Uses the raw offset only, so daylight saving time does not change the UTC prefix. E.g.
     * 19800000 ms gives "(UTC+05:30)" and -12600000 ms gives "(UTC-03:30)".
     */
    public static String getFormatedTimeZone(TimeZone tz, Locale locale) {
        int offset = tz.getRawOffset();
        Date localDate = new Date();
        boolean dayLight = tz.inDaylightTime(localDate);
        return String.format("(UTC%s%02d:%02d)", new Object[]{(offset >= 0 ? "+" : "-"), Math.abs(offset / 3600000), Math.abs(offset / 60000 % 60)}) +
               tz.getID() + " - " + tz.getDisplayName(dayLight, TimeZone.LONG, locale);
    }
}
