package oracle.iam.ui.platform.utils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platformservice.api.PlatformService;
import oracle.iam.platformservice.exception.OIMGenericExceptionIntf;
import oracle.iam.ui.platform.exception.UIException;
import oracle.iam.ui.platform.model.common.OIMClientFactory;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

//--------------------------------------------------------------------------
// Utility class to obtain locale specific resource bundles for the UI
//--------------------------------------------------------------------------

public class UIResourceBundleUtil {

	// The logger object for the class
	public static final ADFLogger logger = LoggerUtils.createLogger();
	
	public static final String EMPTY_STRING = "";
	public static final String WHITE_SPACE = " ";
	public static final String INSERT_CHAR = "-";
	public static final String SEARCH_WILDCARD_CHAR = "*";

	public static final String BUNDLE_IDADMIN_SERVER = "oracle/iam/identity/resources/Logging";
	public static final String BUNDLE_UI_MODEL = "oracle.iam.ui.platform.model.resources.Logging";
	
	public static final String BUNDLE_UI_VIEW = "oracle.iam.ui.platform.view.resources.Logging";
	
	public static final String MESSAGE_NOT_FOUND = "::MESSAGE_NOT_FOUND_FOR_ERROR_CODE::";

    /**
     * Which resource bundles to look through to find the right error
     */
    private static final List<String> LOGGING_BUNDLES = 
                            new ArrayList<String>(
                                Arrays.asList(
                                    BUNDLE_IDADMIN_SERVER
                                )
                            );
    
        private static final List<String> LOGGING_UI_BUNDLES = 
                                    new ArrayList<String>(
                                            Arrays.asList(
                                                    BUNDLE_UI_MODEL 
                                            )
                                    );
    
	/**
	 * Get a list of all the UI bundles
	 * 
	 */
	public static List<String> getUILoggingBundles() {
		// A copy, so a caller's change cannot alter the bundles later lookups go through.
		return new ArrayList<String>(LOGGING_UI_BUNDLES);
	}
	
	/*
	 * Get the display locale for the UI.
	 */
	
	public static Locale getDisplayLocale() {
		
		return ADFContext.getCurrent().getLocale();
	}

	/**
	 * Get the resource bundle in the user selected locale
	 * 
	 * @param bundleName
	 * @return
	 */
	public static ResourceBundle getResourceBundle(String bundleName) {
		return getResourceBundle(bundleName, ADFContext.getCurrent().getLocale());
	}

	/**
	 * Get a named resource bundle in the specified locale
	 * 
	 * @param bundleName
	 * @param locale
	 * @return
	 */
	public static ResourceBundle getResourceBundle(String bundleName, Locale locale) {
		ResourceBundle bundle = null;
		try {
			// Any failure here, including a missing bundle, is swallowed and yields null, so
			// callers must check for null.
			bundle = PropertyResourceBundle.getBundle(bundleName, locale);
		} catch (Throwable e) {
			// Missing bundle yields null
		}

		return bundle;
	}

	/**
	 * String getting from string key
	 * 
	 * @param bundleName
	 * @param propertyKey
	 * @return
	 */
	public static String getStringFromResourceBundle(String bundleName, String propertyKey) {
		return getStringFromResourceBundle(bundleName, propertyKey, null);
	}

	/**
	 * String getting from string key in supplied locale
	 * 
	 * @param bundleName
	 * @param propertyKey
	 * @return
	 */
	public static String getStringFromResourceBundle(String bundleName, String propertyKey, Locale locale) {
		ResourceBundle bundle = null;
		// A missing bundle, a missing key or any other failure all come back as the empty string,
		// never null.
		String string = EMPTY_STRING;

		try {
			if (null == locale) {
				bundle = getResourceBundle(bundleName);
			} else {
				bundle = getResourceBundle(bundleName, locale);
			}

			try {
				if (bundle != null) {
					// getObject throws MissingResourceException for an absent key rather than
					// returning null; the catch below turns that into the empty string.
					if (bundle.getObject(propertyKey) != null) {
						string = bundle.getString(propertyKey);
					}
				}
			} catch (MissingResourceException mre) {
				string = EMPTY_STRING;
			}

		} catch (Throwable e) {
			// Any failure yields the value found so far
		}

		return string;
	}
	
	/**
	 * This method is responsible for getting the localized message from the
	 * bundle. In most cases it simply calls the generic OIMGenericException
	 * with the :ADMIN-SERVER: bundle since most messages are there.
	 * 
	 * @param e The exception that contains the message key
	 * @param arguments The list of tokens to plug into the message
	 */
    public static String getLocalizedMsg(Exception e, Object... arguments) {
    	String msg = "";
		// Exceptions that are not OIMGenericExceptionIntf get the empty string; the varargs
		// arguments are never used for a UIException.
		if (e instanceof OIMGenericExceptionIntf) {
			if (e instanceof UIException) {
				msg = getLocalizedUIMsg((UIException) e);
			}
			else {
				PlatformService ps = OIMClientFactory.getPlatformService();
				msg = ps.getLocalizedMessage(LOGGING_BUNDLES, e, arguments);
			}
	    }
	    return msg;
    }

	/**
	 * This method is responsible for getting the localized message of a UI
	 * exception by looking up its error code in the UI logging bundles.
	 * 
	 * @param e The exception that contains the message key
	 */
    public static String getLocalizedUIMsg(UIException e) {
    	String msg = "";
    	String locMsg = "";
    	
    	// The first bundle whose lookup gives a non-empty string wins; if every bundle misses, the
    	// result is the empty string.
    	for (String bundlename : LOGGING_UI_BUNDLES) {
    		// The error code is used directly as the resource key, so a UI exception's code must
    		// match a key in the UI logging bundle.
    		msg = getStringFromResourceBundle(bundlename, e.getErrorCode());
    		if (!msg.equals(locMsg)) {
    			locMsg = msg;
    			break;
    		}
    	}

    	return locMsg;
    }

	/**
	 * This method is responsible for getting the localized message from the
	 * bundle. In most cases it simply calls the generic OIMGenericException.
	 * 
	 * @param bundlename The bundle name to read
	 * @param e The optional exception that contains the message key
	 * @param arguments The list of tokens to plug into the message
	 */
    public static String getLocalizedMsg(String bundlename, Exception e, Object... arguments) {
    	String msg = "";
    	if (e instanceof OIMGenericExceptionIntf) {
			PlatformService ps = OIMClientFactory.getPlatformService();
			msg = ps.getLocalizedMessage(bundlename, e, arguments);
    	}

    	return msg;
    }
    
	/**
	 * Unlike the other lookups, this throws MissingResourceException when the bundle or key is
	 * absent.
	 */
	public static String getLocalizedValue(String bundleName, String key) {
		ResourceBundle bundle = ResourceBundle.getBundle(bundleName, ContextManager.getResolvedLocale());
		return bundle.getString(key);
	}
	
	public static String getLocalizedValue(String bundleName, String key, String defaultValue) {
		String value = "";
		try{
			// Any failure leaves value empty, and an empty or blank entry is also replaced, so
			// defaultValue is returned in both cases.
			ResourceBundle bundle = ResourceBundle.getBundle(bundleName, ContextManager.getResolvedLocale());
		    value = bundle.getString(key);		
	    }catch(Exception e){}
	    	if(value == null || value.trim().length() == 0){
	    		value = defaultValue;
	    	}
	    return value;		
	}
	
	public static String getLocalizedMessage(String bundleName, String messageKey, Object... messageArgs) {
	    
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(bundleName, ContextManager.getResolvedLocale());
		    String msg = bundle.getString(messageKey);
		    // MessageFormat treats single quotes and braces in the bundle text as syntax; a
		    // malformed pattern falls into the catch.
		    return MessageFormat.format(msg, messageArgs);
		}catch (Exception e) {
		   // On any failure the key itself is returned, so a missing entry shows up as the raw key
		   // rather than an empty string.
		   return messageKey;
		}
	}
	
	public static String getLocalizedMessage(String bundleName, String messageKey){
		return getLocalizedMessage(bundleName,messageKey,new Object[0]);
	}

	public static String getResourceBundleKey(String value, String prefix) {
		
		String rbKey = EMPTY_STRING;
		
		if (value != null) {
			// For example, value "Home Address" with prefix "ATTR" gives "ATTR_HOME_ADDRESS"; only
			// spaces are replaced, and toUpperCase uses the default locale.
			rbKey = prefix + "_" + value.toUpperCase().replace(WHITE_SPACE, "_");
		}
		
		return rbKey;
	}
}
