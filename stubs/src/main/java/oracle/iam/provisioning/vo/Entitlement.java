// Stand-in for the identity server's entitlement value object.
package oracle.iam.provisioning.vo;

import java.io.Serializable;

public class Entitlement implements Serializable {

  private final String entitlementCode;
  private final long formKey;

  public Entitlement(String entitlementCode, long formKey) {
    this.entitlementCode = entitlementCode;
    this.formKey = formKey;
  }

  public String getEntitlementCode() {
    return entitlementCode;
  }

  public long getFormKey() {
    return formKey;
  }
}
