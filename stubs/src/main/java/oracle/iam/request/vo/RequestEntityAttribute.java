// Stand-in for the identity server's attribute of a request's target entity.
package oracle.iam.request.vo;

import java.io.Serializable;

public class RequestEntityAttribute extends AbstractRequestAttribute<RequestEntityAttribute> {

  public RequestEntityAttribute() {
  }

  public RequestEntityAttribute(String name, Serializable value, TYPE type) {
    super(name, value, type);
  }
}
