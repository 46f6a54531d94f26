// Stand-in for the UI framework's locale context: the locale and time zone used for formatting.
package oracle.jbo;

import java.util.Locale;
import java.util.TimeZone;

public interface LocaleContext {
    Locale getLocale();

    TimeZone getUserTimeZone();
}
