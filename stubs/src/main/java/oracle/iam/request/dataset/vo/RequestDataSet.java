// Stand-in for the identity server's request data set: the attributes a request form carries.
package oracle.iam.request.dataset.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RequestDataSet implements Serializable {

  private final String name;
  private final List<AttributeReference> attributeReference = new ArrayList<AttributeReference>();

  public RequestDataSet(String name) {
    this.name = name;
  }

  public String getName() { return name; }
  public List<AttributeReference> getAttributeReference() { return attributeReference; }
}
