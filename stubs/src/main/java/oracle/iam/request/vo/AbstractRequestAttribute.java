// Stand-in for what the identity server's request entity attributes share: name, value, type,
// flags, multi-valued and multi-language values, child attributes and the row key of a child row.
// An attribute with no type set reports the type of its value.
package oracle.iam.request.vo;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract class AbstractRequestAttribute<A extends AbstractRequestAttribute<A>> implements Serializable {

  public enum TYPE {
    String, Long, Date, Boolean;

    /** The type named by a data set's attribute type, ignoring case; String when unknown. */
    public static TYPE getEvaluatedDataType(String type) {
      for (TYPE t : values()) {
        if (t.name().equalsIgnoreCase(type)) {
          return t;
        }
      }
      return String;
    }
  }

  public enum ACTION {
    Delete
  }

  private String name;
  private Serializable value;
  private TYPE type;
  private boolean masked;
  private boolean multiValued;
  private List<Serializable> values;
  private ACTION action;
  private boolean mls;
  private Map<String, String> mlsMap;
  private String defaultMLSValue;
  private boolean hasChild;
  private List<A> childAttributes;
  private A parentAttribute;
  private String rowKey;

  protected AbstractRequestAttribute() {
  }

  protected AbstractRequestAttribute(String name, Serializable value, TYPE type) {
    this.name = name;
    this.value = value;
    this.type = type;
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }
  public Serializable getValue() { return value; }
  public void setValue(Serializable value) { this.value = value; }
  public TYPE getType() {
    if (type != null) {
      return type;
    }
    if (value instanceof Boolean) {
      return TYPE.Boolean;
    }
    if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte
        || value instanceof BigInteger) {
      return TYPE.Long;
    }
    return value instanceof Date ? TYPE.Date : TYPE.String;
  }
  public void setType(TYPE type) { this.type = type; }
  public boolean isMasked() { return masked; }
  public void setMasked(boolean masked) { this.masked = masked; }
  public boolean isMultiValued() { return multiValued; }
  public void setMultiValued(boolean multiValued) { this.multiValued = multiValued; }
  public List<Serializable> getValues() { return values; }
  public void setValues(List<Serializable> values) { this.values = values; }
  public ACTION getAction() { return action; }
  public void setAction(ACTION action) { this.action = action; }
  public boolean isMLS() { return mls; }
  public void setMLS(boolean mls) { this.mls = mls; }
  public Map<String, String> getMlsMap() { return mlsMap; }
  public void setMlsMap(Map<String, String> mlsMap) { this.mlsMap = mlsMap; }
  public String getDefaultMLSValue() { return defaultMLSValue; }
  public void setDefaultMLSValue(String defaultMLSValue) { this.defaultMLSValue = defaultMLSValue; }
  public boolean hasChild() { return hasChild; }
  public void setHasChild(boolean hasChild) { this.hasChild = hasChild; }
  public List<A> getChildAttributes() { return childAttributes; }
  public void setChildAttributes(List<A> childAttributes) { this.childAttributes = childAttributes; }
  public void setParentAttribute(A parentAttribute) { this.parentAttribute = parentAttribute; }
  public String getRowKey() { return rowKey; }
  public void setRowKey(String rowKey) { this.rowKey = rowKey; }
}
