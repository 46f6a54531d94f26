// Stand-in for the identity server's attribute definition: type, display type and flags.
package oracle.iam.configservice.vo;

import java.io.Serializable;
import java.util.Map;

public class AttributeDefinition implements Serializable {

  private final Map<String, String> properties;

  /** Properties: type, displayType, lookupCode and the boolean flags named by the getters ("hidden" for not visible). */
  public AttributeDefinition(Map<String, String> properties) {
    this.properties = properties;
  }

  public String getType() {
    return properties.getOrDefault("type", "String");
  }

  public String getDisplayType() {
    return properties.getOrDefault("displayType", "TEXT");
  }

  public String getLookupCode() {
    return properties.get("lookupCode");
  }

  public boolean isMLS() {
    return flag("mls");
  }

  public boolean isMultiRepresented() {
    return flag("multiRepresented");
  }

  public boolean isMultiValued() {
    return flag("multiValued");
  }

  public boolean isCustomAttribute() {
    return flag("custom");
  }

  public boolean isSystemControlled() {
    return flag("systemControlled");
  }

  public boolean isReadOnly() {
    return flag("readOnly");
  }

  public boolean isVisible() {
    return !flag("hidden");
  }

  private boolean flag(String key) {
    return Boolean.parseBoolean(properties.get(key));
  }
}
