// Stand-in for the identity server's checked service exception that carries a list of errors.
package oracle.iam.exception;

import java.util.ArrayList;
import java.util.List;

public class OIMServiceException extends Exception {

  private final List<OIMError> errors = new ArrayList<OIMError>();

  public OIMServiceException(String message, OIMError... errors) {
    super(message);
    this.errors.addAll(java.util.Arrays.asList(errors));
  }

  public List<OIMError> getErrors() {
    return errors;
  }
}
