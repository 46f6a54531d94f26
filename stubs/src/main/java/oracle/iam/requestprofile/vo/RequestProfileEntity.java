// Stand-in for the identity server's request profile entity.
package oracle.iam.requestprofile.vo;

import java.io.Serializable;
import java.util.List;

public class RequestProfileEntity implements Serializable {

  private String entityID;
  private String entityType;
  private String operation;
  private List<RequestProfileEntityAttribute> attributes;

  public String getEntityID() { return entityID; }
  public void setEntityID(String entityID) { this.entityID = entityID; }
  public String getEntityType() { return entityType; }
  public void setEntityType(String entityType) { this.entityType = entityType; }
  public void setOperation(String operation) { this.operation = operation; }
  public List<RequestProfileEntityAttribute> getAttributes() { return attributes; }
  public void setAttributes(List<RequestProfileEntityAttribute> attributes) { this.attributes = attributes; }
}
