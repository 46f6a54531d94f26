// Stand-in for the identity server's entitlement instance: a granted entitlement and its form values.
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.Map;

public class EntitlementInstance implements Serializable {

  private final Entitlement entitlement;
  private final long processInstanceKey;
  private final Map<String, Object> childFormValues;

  public EntitlementInstance(Entitlement entitlement, long processInstanceKey,
                             Map<String, Object> childFormValues) {
    this.entitlement = entitlement;
    this.processInstanceKey = processInstanceKey;
    this.childFormValues = childFormValues;
  }

  public Entitlement getEntitlement() {
    return entitlement;
  }

  public long getProcessInstanceKey() {
    return processInstanceKey;
  }

  public Map<String, Object> getChildFormValues() {
    return childFormValues;
  }
}
