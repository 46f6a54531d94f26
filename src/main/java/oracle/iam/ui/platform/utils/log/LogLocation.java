package oracle.iam.ui.platform.utils.log;

/**
 * Gives the class and method of the code that asks, for use as the source of a logp call.
 */
public class LogLocation {

    /**
     * Returns the name of the class whose code calls this method.
     */
    public String getCn() {
        return caller().getClassName();
    }

    /**
     * Returns the name of the method that calls this method.
     */
    public String getMn() {
        return caller().getMethodName();
    }

    /**
     * Skips every LogLocation frame, so the first frame left is the caller of getCn or getMn.
     * get() throws when no frame remains.
     */
    private static StackWalker.StackFrame caller() {
        return StackWalker.getInstance()
            .walk(frames -> frames.filter(f -> !f.getClassName().equals(LogLocation.class.getName()))
                                  .findFirst().get());
    }
}
