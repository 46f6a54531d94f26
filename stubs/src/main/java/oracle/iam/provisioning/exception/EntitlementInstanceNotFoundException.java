// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.provisioning.exception;

public class EntitlementInstanceNotFoundException extends Exception {

  public EntitlementInstanceNotFoundException(String message) {
    super(message);
  }
}
