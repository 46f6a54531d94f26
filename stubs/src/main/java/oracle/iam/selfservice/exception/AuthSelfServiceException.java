// Stand-in for the identity server's self-service error, carrying a message code.
package oracle.iam.selfservice.exception;

import oracle.iam.platformservice.exception.OIMGenericExceptionIntf;

public class AuthSelfServiceException extends Exception implements OIMGenericExceptionIntf {

  private final String errorCode;

  public AuthSelfServiceException(String errorCode, String message) {
    super(message);
    this.errorCode = errorCode;
  }

  public String getErrorCode() {
    return errorCode;
  }
}
