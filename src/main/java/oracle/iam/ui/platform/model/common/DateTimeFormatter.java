/*
 * Pins the date formatter to OIMLocaleContext. getLocale returns a new one on each call, and
 * setLocale ignores the context passed in and hands the base class a fresh one.
 */
package oracle.iam.ui.platform.model.common;

import oracle.jbo.LocaleContext;
import oracle.jbo.format.DefaultDateFormatter;
import oracle.jbo.format.UnknownLocaleException;

public class DateTimeFormatter extends DefaultDateFormatter {

    public DateTimeFormatter() {
        super();
    }

    public LocaleContext getLocale() {
        return new OIMLocaleContext();
    }

    @Override
    public void setLocale(LocaleContext localeContext) throws UnknownLocaleException {
        super.setLocale(new OIMLocaleContext());
    }

}
