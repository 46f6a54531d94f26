// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.identity.exception;

public class UserManagerException extends Exception {

  public UserManagerException(String message) {
    super(message);
  }

  public UserManagerException(Throwable cause) {
    super(cause);
  }
}
