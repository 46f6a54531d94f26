// Stand-in for a checked exception of the identity server's client API.
package Thor.API.Exceptions;

public class tcColumnNotFoundException extends Exception {

  public tcColumnNotFoundException(String message) {
    super(message);
  }
}
