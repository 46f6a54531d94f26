// Stand-in for the identity server's request profile: a named set of entities to request.
package oracle.iam.requestprofile.vo;

import java.io.Serializable;
import java.util.List;

public class RequestProfile implements Serializable {

  private List<RequestProfileEntity> entities;

  public List<RequestProfileEntity> getEntities() { return entities; }
  public void setEntities(List<RequestProfileEntity> entities) { this.entities = entities; }
}
