/*
 * Gives static shortcuts to the current ADF context and to the language preference bean stored in
 * its session scope.
 */
package oracle.iam.ui.platform.utils;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.i18n.adf.util.PreferenceBean;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

public class ADFContextUtils {

	private static ADFLogger logger = LoggerUtils.createLogger();

	public static ADFContext getContext() {
		return ADFContext.getCurrent();
	}

	public static PreferenceBean getNls() {
		getContext().getSessionScope();
		// Returns null if the session holds no "nls" entry; a value of another type throws
		// ClassCastException.
		return (PreferenceBean) getContext().getSessionScope().get("nls");
	}
}
