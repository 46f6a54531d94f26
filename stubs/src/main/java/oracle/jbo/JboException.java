// Stand-in for the UI framework's base unchecked exception: a message, an error code, a cause and a
// list of detail exceptions.
package oracle.jbo;

import java.util.ArrayList;
import java.util.List;

public class JboException extends RuntimeException {

    private final List<Object> details = new ArrayList<>();
    private String errorCode;

    public JboException(String message) {
        super(message);
    }

    public JboException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public JboException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The params are dropped in this stub; the framework's exception keeps them as error
     * parameters for its message.
     */
    public JboException(String message, String errorCode, Object[] params) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getBaseMessage() {
        return super.getMessage();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object[] getDetails() {
        return details.toArray();
    }

    public void addToDetails(Object detail) {
        details.add(detail);
    }
}
