// Stand-in for the identity server's form field description.
package oracle.iam.provisioning.vo;

import java.io.Serializable;
import java.util.Map;

public class FormField implements Serializable {

  private final String name;
  private final String label;
  private final String variantType;
  private final String type;
  private final boolean encrypted;
  private final Map<String, Object> properties;

  public FormField(String name, String label, String variantType, String type, boolean encrypted,
                   Map<String, Object> properties) {
    this.name = name;
    this.label = label;
    this.variantType = variantType;
    this.type = type;
    this.encrypted = encrypted;
    this.properties = properties;
  }

  public String getName() {
    return name;
  }

  public String getLabel() {
    return label;
  }

  public String getVariantType() {
    return variantType;
  }

  public String getType() {
    return type;
  }

  public boolean isEncrypted() {
    return encrypted;
  }

  public Object getProperty(String key) {
    return properties.get(key);
  }
}
