package oracle.iam.ui.platform.sso.exception;

/**
 * This class represents exception thrown by auto Login provider when processing REST APIs. This exception is used by auto login provider to throw exception to auto login framework 
 * in order to transfer the error information to the client
 *
 */
public class AutoLoginException extends Exception {    
   
    /**
     * Carries only a message; used when no underlying cause is available.
     */
    public AutoLoginException(String msg) {
        super(msg);
    }
    
    /**
     * Keeps the underlying failure as the cause for the auto login framework.
     */
    public AutoLoginException(String msg, Exception e) {
        super(msg, e);
    }
}
