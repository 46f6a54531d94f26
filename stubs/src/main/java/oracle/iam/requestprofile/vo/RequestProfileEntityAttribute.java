// Stand-in for the identity server's request profile attribute.
package oracle.iam.requestprofile.vo;

import java.io.Serializable;
import java.util.List;

public class RequestProfileEntityAttribute implements Serializable {

  private String name;
  private Serializable value;
  private String type;
  private boolean hasChild;
  private boolean masked;
  private RequestProfileEntity profileEntity;
  private List<RequestProfileEntityAttribute> childAttributes;

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public Serializable getValue() { return value; }
  public void setValue(Serializable value) { this.value = value; }
  public String getType() { return type; }
  public void setType(String type) { this.type = type; }
  public boolean hasChild() { return hasChild; }
  public void setHasChild(boolean hasChild) { this.hasChild = hasChild; }
  public void setMasked(boolean masked) { this.masked = masked; }
  public void setProfileEntity(RequestProfileEntity profileEntity) { this.profileEntity = profileEntity; }
  public List<RequestProfileEntityAttribute> getChildAttributes() { return childAttributes; }
  public void setChildAttributes(List<RequestProfileEntityAttribute> childAttributes) { this.childAttributes = childAttributes; }
}
