// Stand-in for the identity server's account value object.
package oracle.iam.provisioning.vo;

import java.io.Serializable;

public class Account implements Serializable {

  private final String processInstanceKey;
  private final ApplicationInstance appInstance;
  private final boolean serviceAccount;

  public Account(String processInstanceKey, ApplicationInstance appInstance, boolean serviceAccount) {
    this.processInstanceKey = processInstanceKey;
    this.appInstance = appInstance;
    this.serviceAccount = serviceAccount;
  }

  public String getProcessInstanceKey() {
    return processInstanceKey;
  }

  public ApplicationInstance getAppInstance() {
    return appInstance;
  }

  public boolean isServiceAccount() {
    return serviceAccount;
  }
}
