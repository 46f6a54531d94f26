// Stand-in for the locale-data library's display-name lookup: time zone names in a given locale.
package oracle.i18n.util;

import java.util.Locale;
import java.util.TimeZone;

public class OraDisplayLocaleInfo {
    private final Locale locale;

    private OraDisplayLocaleInfo(Locale locale) {
        this.locale = locale;
    }

    public static OraDisplayLocaleInfo getInstance(Locale locale) {
        return new OraDisplayLocaleInfo(locale);
    }

    /** Display name of the zone in this locale; the style follows TimeZone (0 short, 1 long). */
    public String getDisplayTimeZone(int style, TimeZone tz) {
        return tz.getDisplayName(false, style == 0 ? TimeZone.SHORT : TimeZone.LONG, locale);
    }
}
