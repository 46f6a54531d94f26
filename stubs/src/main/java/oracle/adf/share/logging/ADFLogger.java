// Stand-in for the UI framework's logger: a java.util.logging.Logger with the framework's extra
// levels (ERROR, TRACE) and the convenience overloads the project calls.
package oracle.adf.share.logging;

import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class ADFLogger extends Logger {

    public static final Level ERROR = new CustomLevel("ERROR", Level.SEVERE.intValue());
    public static final Level TRACE = new CustomLevel("TRACE", Level.FINER.intValue());

    protected ADFLogger(String name) {
        super(name, null);
    }

    public static ADFLogger createADFLogger(String name) {
        Logger existing = LogManager.getLogManager().getLogger(name);
        if (existing instanceof ADFLogger) {
            return (ADFLogger) existing;
        }
        // A logger registered meanwhile under this name wins; a plain one leaves this one unregistered.
        ADFLogger logger = new ADFLogger(name);
        if (!LogManager.getLogManager().addLogger(logger)
            && LogManager.getLogManager().getLogger(name) instanceof ADFLogger) {
            return (ADFLogger) LogManager.getLogManager().getLogger(name);
        }
        return logger;
    }

    public static ADFLogger createADFLogger(Class<?> clazz) {
        return createADFLogger(clazz.getName());
    }

    /** Logs msg at FINE with the source method named first. */
    public void fine(String method, String msg) {
        logp(Level.FINE, getName(), method, msg);
    }

    public void fine(String msg, Throwable t) {
        log(Level.FINE, msg, t);
    }

    public void severe(Throwable t) {
        log(Level.SEVERE, String.valueOf(t), t);
    }

    private static final class CustomLevel extends Level {
        CustomLevel(String name, int value) {
            super(name, value);
        }
    }
}
