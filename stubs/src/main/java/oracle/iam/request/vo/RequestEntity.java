// Stand-in for the identity server's target entity of a request.
package oracle.iam.request.vo;

import java.util.ArrayList;
import java.util.List;

public class RequestEntity extends AbstractRequestEntity<RequestEntityAttribute> {

  /** New attribute objects with the same names, values, types and child attributes. */
  public List<RequestEntityAttribute> cloneRequestEntityAttributeLst(List<RequestEntityAttribute> attrs) {
    List<RequestEntityAttribute> copies = new ArrayList<RequestEntityAttribute>();
    for (RequestEntityAttribute attr : attrs) {
      RequestEntityAttribute copy = new RequestEntityAttribute(attr.getName(), attr.getValue(), attr.getType());
      copy.setMasked(attr.isMasked());
      copy.setMultiValued(attr.isMultiValued());
      copy.setValues(attr.getValues());
      copy.setAction(attr.getAction());
      copy.setHasChild(attr.hasChild());
      if (attr.getChildAttributes() != null) {
        copy.setChildAttributes(cloneRequestEntityAttributeLst(attr.getChildAttributes()));
      }
      copies.add(copy);
    }
    return copies;
  }
}
