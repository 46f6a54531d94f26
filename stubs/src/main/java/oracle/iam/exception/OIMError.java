// Stand-in for one error reported by an identity-server service: its message and localized text.
package oracle.iam.exception;

import java.io.Serializable;

public class OIMError implements Serializable {

  private final String errorMessage;
  private final String localizedMessage;

  public OIMError(String errorMessage, String localizedMessage) {
    this.errorMessage = errorMessage;
    this.localizedMessage = localizedMessage;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getLocalizedMessage() {
    return localizedMessage;
  }
}
