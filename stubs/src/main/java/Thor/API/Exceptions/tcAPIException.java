// Stand-in for a checked exception of the identity server's client API.
package Thor.API.Exceptions;

public class tcAPIException extends Exception {

  public tcAPIException(String message) {
    super(message);
  }

  public tcAPIException(Throwable cause) {
    super(cause);
  }
}
