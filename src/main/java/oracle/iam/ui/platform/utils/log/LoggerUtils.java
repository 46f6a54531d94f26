package oracle.iam.ui.platform.utils.log;

import oracle.adf.share.logging.ADFLogger;

/**
 * Creates the logger of the calling class, so that a static initialiser needs no class literal.
 */
public final class LoggerUtils {

    /**
     * RETAIN_CLASS_REFERENCE is required for getCallerClass, which throws
     * UnsupportedOperationException without it.
     */
    private static final StackWalker WALKER =
        StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

    private LoggerUtils() {
    }

    /**
     * Returns the logger named after the class that calls this method.
     */
    public static ADFLogger createLogger() {
        return ADFLogger.createADFLogger(WALKER.getCallerClass());
    }
}
