// Stand-in for the identity server's context value wrapper around a string.
package oracle.iam.platform.context;

import java.io.Serializable;

public class ContextAwareString implements Serializable {

  private final String value;

  public ContextAwareString(String value) {
    this.value = value;
  }

  public String toString() {
    return value;
  }
}
