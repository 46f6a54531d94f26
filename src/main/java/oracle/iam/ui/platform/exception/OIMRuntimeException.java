package oracle.iam.ui.platform.exception;

import java.util.HashMap;
import java.util.Map;

import oracle.jbo.JboException;

/**
 * The unchecked exception the model layer reports failures with. Further exceptions can be added
 * as its details, and named properties (such as the bulk error counts) travel with it.
 */
public class OIMRuntimeException extends JboException {

    /**
     * A name set twice keeps only its last value. getProperty returns null both for a name never
     * set and for one set to null.
     */
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public OIMRuntimeException(String message) {
        super(message);
    }

    public OIMRuntimeException(Throwable cause) {
        super(cause);
    }

    public OIMRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Returns the exception itself when it already is an OIMRuntimeException, else wraps it.
     */
    public static OIMRuntimeException wrap(Exception exception) {
        // Returning the same instance keeps its details and properties, instead of nesting it one
        // cause deeper.
        if (exception instanceof OIMRuntimeException) {
            return (OIMRuntimeException) exception;
        }
        return new OIMRuntimeException(exception);
    }

    /**
     * Added in call order; they come back through getDetails() of this exception.
     */
    public void addToExceptions(OIMRuntimeException exception) {
        addToDetails(exception);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }
}
