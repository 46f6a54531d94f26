// Stand-in for the identity server's identity value object: an entity id and a map of attributes.
package oracle.iam.identity.vo;

import java.io.Serializable;
import java.util.HashMap;

public class Identity implements Serializable {

  private final String entityId;
  private final HashMap<String, Object> attributes = new HashMap<String, Object>();

  public Identity(String entityId) {
    this.entityId = entityId;
  }

  public String getEntityId() {
    return entityId;
  }

  public Object getAttribute(String name) {
    return attributes.get(name);
  }

  public void setAttribute(String name, Object value) {
    attributes.put(name, value);
  }

  public HashMap<String, Object> getAttributes() {
    return attributes;
  }
}
