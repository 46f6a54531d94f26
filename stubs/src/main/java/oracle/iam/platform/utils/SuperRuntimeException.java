// Stand-in for the identity server's unchecked exception that carries a list of errors.
package oracle.iam.platform.utils;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.exception.OIMError;

public class SuperRuntimeException extends RuntimeException {

  private final List<OIMError> errors = new ArrayList<OIMError>();

  public List<OIMError> getErrors() {
    return errors;
  }
}
