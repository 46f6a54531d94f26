package oracle.iam.ui.platform.exception;

import java.util.Collections;
import java.util.Map;

import oracle.iam.platformservice.exception.OIMGenericExceptionIntf;

/**
 * Runtime exception carrying an error code and message parameters used for localization.
 */
public class UIException extends RuntimeException implements OIMGenericExceptionIntf{
    private static final long serialVersionUID = -5691658040389365317L;
    private Map<String,String> map;
    private String[] params;
    /**
     * Null unless set through the two-argument constructor or setErrorCode.
     */
    private String code;

    public UIException(Throwable throwable) {
        super(throwable);
    }

    public UIException(Throwable throwable, String errorCode) {
        super(throwable);
        this.code=errorCode;
    }

    /**
     * Constructs a UIException with a detail message.
     * @param message the detail message.
     * @param throwable the exception
    */
    public UIException(final String message,final Throwable throwable) {
        super(message, throwable);
    }

     /**
     * Constructs a UIException with a detail message.
     * @param message the detailed message
     */
     public UIException(final String message) {
       super(message);
     }

     /**
     * Constructs a UIException with no detail message.
     */
     public UIException() {
         super();
     }

     /**
      * The map is kept by reference, not copied.
      */
     public void setParameterMap(Map<String,String> map) {
         this.map=map;
     }

     /**
      * Never returns null; an unset map reads as an empty, unmodifiable map.
      */
     public Map<String,String>getParameterMap() {
         if(map!=null)
             return map;
         else
             return Collections.emptyMap();
     }

     public void setParameters(String[] parameters) {
         this.params=parameters;
     }

    /**
     * Returns values of the message format parameters
     * @return
     */
     public String[] getParameters() {
         // May return null when no parameters were set.
         return params;
     }

    /**
     * Sets the error code
     * @param errorCode
     */
     public void setErrorCode(String errorCode) {
         code=errorCode;
     }

    /**
     * Returns the error code for message (for Localization) 
     * @return
     */
    @Override
    public String getErrorCode() {
         return code;
     }
}
