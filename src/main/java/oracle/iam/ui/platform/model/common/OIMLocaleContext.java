/*
 * Answers ADF locale-context queries by delegating both the locale and the user time zone to the
 * platform ContextManager on each call.
 */
package oracle.iam.ui.platform.model.common;

import java.util.Locale;
import java.util.TimeZone;

import oracle.iam.platform.context.ContextManager;
import oracle.jbo.LocaleContext;

public class OIMLocaleContext implements LocaleContext {
	
	/**
	 * Returns the resolved locale from the context manager.
	 */
    public Locale getLocale(){
      return ContextManager.getResolvedLocale();
    }
    
    public TimeZone getUserTimeZone(){
       return ContextManager.getTimeZone();
    }
}
