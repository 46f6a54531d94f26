// Stand-in for the identity server's application instance value object.
package oracle.iam.provisioning.vo;

import java.io.Serializable;

public class ApplicationInstance implements Serializable {

  private final String applicationInstanceName;

  public ApplicationInstance(String applicationInstanceName) {
    this.applicationInstanceName = applicationInstanceName;
  }

  public String getApplicationInstanceName() {
    return applicationInstanceName;
  }
}
