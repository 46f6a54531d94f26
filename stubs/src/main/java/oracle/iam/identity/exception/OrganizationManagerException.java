// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.identity.exception;

public class OrganizationManagerException extends Exception {

  public OrganizationManagerException(String message) {
    super(message);
  }
}
