// Stand-in for the identity server's interface of exceptions that carry a message code.
package oracle.iam.platformservice.exception;

public interface OIMGenericExceptionIntf {

  String getErrorCode();
}
