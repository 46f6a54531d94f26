// Stand-in for the identity server's application instance value object.
package oracle.iam.provisioning.vo;

import java.io.Serializable;

public class ApplicationInstance implements Serializable {

  private final long applicationInstanceKey;
  private final String applicationInstanceName;

  public ApplicationInstance(long applicationInstanceKey, String applicationInstanceName) {
    this.applicationInstanceKey = applicationInstanceKey;
    this.applicationInstanceName = applicationInstanceName;
  }

  public long getApplicationInstanceKey() {
    return applicationInstanceKey;
  }

  public String getApplicationInstanceName() {
    return applicationInstanceName;
  }
}
