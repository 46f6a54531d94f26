/*
 * Reads a JVM system property by name through System.getProperty, returning null when it is unset.
 */
package oracle.iam.ui.platform.utils;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

public class SystemUtils {

    protected static ADFLogger logger = LoggerUtils.createLogger();

    public static String getProperty(String property) {
        return System.getProperty(property);
    }
}
