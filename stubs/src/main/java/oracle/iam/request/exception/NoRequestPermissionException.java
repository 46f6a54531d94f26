// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.request.exception;

public class NoRequestPermissionException extends Exception {

  public NoRequestPermissionException(String message) {
    super(message);
  }

  public NoRequestPermissionException(Throwable cause) {
    super(cause);
  }
}
