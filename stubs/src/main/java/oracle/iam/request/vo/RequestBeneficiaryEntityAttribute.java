// Stand-in for the identity server's attribute of a beneficiary's target entity.
package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class RequestBeneficiaryEntityAttribute extends AbstractRequestAttribute<RequestBeneficiaryEntityAttribute> {

  public RequestBeneficiaryEntityAttribute() {
  }

  public RequestBeneficiaryEntityAttribute(String name, Serializable value, TYPE type) {
    super(name, value, type);
  }

  /** A copy of this attribute and its child attributes. */
  public RequestBeneficiaryEntityAttribute cloneBeneficiaryEntityAttribute() {
    RequestBeneficiaryEntityAttribute copy = new RequestBeneficiaryEntityAttribute(getName(), getValue(), getType());
    copy.setMasked(isMasked());
    copy.setAction(getAction());
    copy.setRowKey(getRowKey());
    copy.setHasChild(hasChild());
    if (getChildAttributes() != null) {
      copy.setChildAttributes(new ArrayList<RequestBeneficiaryEntityAttribute>());
      for (RequestBeneficiaryEntityAttribute child : getChildAttributes()) {
        RequestBeneficiaryEntityAttribute childCopy = child.cloneBeneficiaryEntityAttribute();
        childCopy.setParentAttribute(copy);
        copy.getChildAttributes().add(childCopy);
      }
    }
    return copy;
  }
}
