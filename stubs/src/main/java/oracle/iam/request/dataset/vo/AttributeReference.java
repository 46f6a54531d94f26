// Stand-in for the identity server's data set attribute: display name, referenced attribute,
// type, flags and child references.
package oracle.iam.request.dataset.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AttributeReference implements Serializable {

  private final String name;
  private final String attrRef;
  private final String type;
  private final boolean multiValued;
  private final boolean masked;
  private final List<AttributeReference> attributeReference = new ArrayList<AttributeReference>();

  public AttributeReference(String name, String attrRef, String type, boolean multiValued, boolean masked) {
    this.name = name;
    this.attrRef = attrRef;
    this.type = type;
    this.multiValued = multiValued;
    this.masked = masked;
  }

  public String getName() { return name; }
  public String getAttrRef() { return attrRef; }
  public String getType() { return type; }
  public boolean isMultiValued() { return multiValued; }
  public boolean isMasked() { return masked; }
  public List<AttributeReference> getAttributeReference() { return attributeReference; }
}
