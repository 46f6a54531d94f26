// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.request.exception;

public class RequestServiceException extends Exception {

  public RequestServiceException(String message) {
    super(message);
  }
}
