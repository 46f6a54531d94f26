// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.provisioning.exception;

public class GenericProvisioningException extends Exception {

  public GenericProvisioningException(String message) {
    super(message);
  }
}
