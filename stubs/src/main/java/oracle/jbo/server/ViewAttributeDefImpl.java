// Stand-in for the UI framework's view attribute definition: an attribute definition that may be
// based on an entity attribute (whose properties it inherits) and may carry a list of values.
package oracle.jbo.server;

import java.util.Hashtable;

public class ViewAttributeDefImpl extends AttributeDefImpl {
    private AttributeDefImpl entityAttributeDef;
    private String lovName;

    public ViewAttributeDefImpl(String name, int index, Class javaType) {
        super(name, index, javaType);
    }

    public AttributeDefImpl getEntityAttributeDef() {
        return entityAttributeDef;
    }

    public void setEntityAttributeDef(AttributeDefImpl entityAttributeDef) {
        this.entityAttributeDef = entityAttributeDef;
    }

    public String getLOVName() {
        return lovName;
    }

    public void setLOVName(String lovName) {
        this.lovName = lovName;
    }

    @Override
    public Object getProperty(String propName) {
        Object value = super.getProperty(propName);
        return value == null && entityAttributeDef != null ? entityAttributeDef.getProperty(propName) : value;
    }

    @Override
    public Hashtable getProperties() {
        Hashtable all = new Hashtable();
        if (entityAttributeDef != null) {
            all.putAll(entityAttributeDef.getProperties());
        }
        all.putAll(super.getProperties());
        return all;
    }
}
