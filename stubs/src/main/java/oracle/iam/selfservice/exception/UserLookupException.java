// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.selfservice.exception;

public class UserLookupException extends Exception {

  public UserLookupException(String message) {
    super(message);
  }
}
