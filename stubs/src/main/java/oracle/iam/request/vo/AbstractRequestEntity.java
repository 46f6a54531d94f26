// Stand-in for what the identity server's request entities share: type, key, subtype, operation
// and attribute list. The type name and the entity type stay in step.
package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.List;

import oracle.iam.platform.utils.vo.OIMType;

public abstract class AbstractRequestEntity<A> implements Serializable {

  private String entityType;
  private OIMType requestEntityType;
  private String entityKey;
  private String entitySubType;
  private String operation;
  private List<A> entityData;

  public String getEntityType() { return entityType; }

  public void setEntityType(String entityType) {
    this.entityType = entityType;
    requestEntityType = null;
    for (OIMType t : OIMType.values()) {
      if (t.getValue().equals(entityType)) {
        requestEntityType = t;
      }
    }
  }

  public OIMType getRequestEntityType() { return requestEntityType; }

  public void setRequestEntityType(OIMType type) {
    requestEntityType = type;
    entityType = type == null ? null : type.getValue();
  }

  public String getEntityKey() { return entityKey; }
  public void setEntityKey(String entityKey) { this.entityKey = entityKey; }
  public String getEntitySubType() { return entitySubType; }
  public void setEntitySubType(String entitySubType) { this.entitySubType = entitySubType; }
  public String getOperation() { return operation; }
  public void setOperation(String operation) { this.operation = operation; }
  public List<A> getEntityData() { return entityData; }
  public void setEntityData(List<A> entityData) { this.entityData = entityData; }
}
