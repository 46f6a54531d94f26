// Stand-in for the UI framework's date formatter: formats and parses with a pattern in the locale
// and time zone of getLocale()'s locale context.
package oracle.jbo.format;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import oracle.jbo.LocaleContext;

public class DefaultDateFormatter {
    private LocaleContext localeContext;

    public LocaleContext getLocale() {
        return localeContext;
    }

    public void setLocale(LocaleContext localeContext) throws UnknownLocaleException {
        if (localeContext == null) {
            throw new UnknownLocaleException("No locale context");
        }
        this.localeContext = localeContext;
    }

    public String format(String pattern, Object date) {
        return dateFormat(pattern).format(date);
    }

    public Object parse(String pattern, String text) throws ParseException {
        return dateFormat(pattern).parse(text);
    }

    private SimpleDateFormat dateFormat(String pattern) {
        LocaleContext ctx = getLocale();
        Locale locale = ctx == null || ctx.getLocale() == null ? Locale.getDefault() : ctx.getLocale();
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        if (ctx != null && ctx.getUserTimeZone() != null) {
            format.setTimeZone(ctx.getUserTimeZone());
        }
        return format;
    }
}
