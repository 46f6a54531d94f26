package oracle.iam.ui.platform.utils;

import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.Base64;

/**
 * Class to get the Locale of the logged in user
 */

public class LocaleResolver
{
	private static LocaleResolver localeResolver = null;
	private final String COOKIE_NAME = "ORA_FUSION_PREFS";
    private final String APPS_MODE = "oracle.fusion.appsMode";
    private final String FMW_LOCALE_PARAM = "preferredLanguage";
	private final String FA_LOCALE_PARAM = "locale";
	
	public static LocaleResolver getInstance(){
				
		if (localeResolver == null)
			localeResolver = new LocaleResolver();
		
		return localeResolver;
	}
	
	/**
	 * Resolves the current locale. This is the locale in which the logged in user is currently working in.
	 * 
	 * @param request
	 * @return
	 */
    public Locale resolveLocale(HttpServletRequest request) {

        Locale locale = null;
        
        locale = getLocaleFromCookie(request);
        
        if (locale == null)
        {
            locale = getUserPreferredLocale();
        }
        
        // The request locale is never null (the server default stands in), so it comes after the
        // user's saved preference.
        if (locale == null)
        {
            locale = getBrowserLocale(request);
        }
        
        //if all else fails, get system default
        if (locale == null)
        {
        	locale = Locale.getDefault();
        }
        
        String loc = locale.toString();
        // Bokmål or Nynorsk with a country, such as nb_NO or nn_NO, becomes plain "no"; a bare
        // "nb" or "nn" with no country is left unchanged.
        if (loc.startsWith("nb_") || loc.startsWith("nn_")){
          locale = new Locale("no");
        }

        return locale;
    }

    /**
	 * Gets the user Locale from Cookie, decoding it based on the environment (FA or FMW).
	 * 
	 * @param request
	 * @return
	 */
	private Locale getLocaleFromCookie(HttpServletRequest request) {

        String appsMode = System.getProperty(APPS_MODE);

		Cookie [] cookies = request.getCookies();
        
        if (cookies == null)
        {
        	return null;
        }
		
        Cookie oraCookie = null;
        
		for (Cookie cookie : cookies){
			if (cookie.getName().equalsIgnoreCase(this.COOKIE_NAME)){
                oraCookie = cookie;
				break;
			}
		}
		
		if (oraCookie == null)
		{
			return null;
		}
		
		String cookieValue = oraCookie.getValue();
		// Only the second "~" segment is Base64-decoded. Its text is itself a "~"-separated list
		// of key=value entries.
		String[] splittedCookieValues = cookieValue.split("~");
		if (splittedCookieValues.length < 2)
		{
			return null;
		}
		
		String decodedValue = new String(Base64.decode(splittedCookieValues[1]));
		
		for (String decodedKeyVal: decodedValue.split("~")){
			// The system property oracle.fusion.appsMode picks the key. "locale" applies when it
			// is "true", and "preferredLanguage" when it is absent or "false". Any other value
			// matches neither key, so the cookie gives null.
			if (decodedKeyVal.startsWith(this.FA_LOCALE_PARAM) && (appsMode != null && appsMode.equalsIgnoreCase("true")))
            {
				//This is a Fusion Applications Environment
				String[] localeInfo = decodedKeyVal.split("[=-]");
				if (localeInfo.length < 2)
					return null;
				else if (localeInfo.length == 2)
					return new Locale(localeInfo[1]);
				else
					return new Locale(localeInfo[1], localeInfo[2]);
			}else if (decodedKeyVal.startsWith(this.FMW_LOCALE_PARAM) && (appsMode == null  || appsMode.equalsIgnoreCase("false") ) )
            {
                //This is a FMW environment
				String[] localeInfo = decodedKeyVal.split("[=-]");
				if (localeInfo.length < 2)
					return null;
				else if (localeInfo.length == 2)
					return new Locale(localeInfo[1]); 
				else
					return new Locale(localeInfo[1], localeInfo[2]);
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the locale of the current browser requesting resource.
	 * 
	 * @param request
	 * @return
	 */
	private Locale getBrowserLocale(HttpServletRequest request){

		return request.getLocale();
	}
	
	/**
	 * Gets the user preferred Locale from User preferences
	 * @return
	 */
	private Locale getUserPreferredLocale(){
		
		return (Locale) ContextManager.getUserPreference(ContextManager.USERDETAILS.LOCALE.getKey());
	}
	
}
