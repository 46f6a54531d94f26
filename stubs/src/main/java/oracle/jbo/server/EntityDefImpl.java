// Stand-in for the UI framework's entity definition: the entity class and its attribute
// definitions; createInstance makes a new entity in a transaction.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

import oracle.jbo.AttributeDef;
import oracle.jbo.JboException;

public class EntityDefImpl {
    private final String name;
    private final Class<? extends EntityImpl> entityClass;
    private final List<AttributeDefImpl> attributes = new ArrayList<>();

    public EntityDefImpl(String name, Class<? extends EntityImpl> entityClass) {
        this.name = name;
        this.entityClass = entityClass;
    }

    public String getName() {
        return name;
    }

    /** Declares the next entity attribute. */
    public AttributeDefImpl addAttribute(String attrName, Class javaType) {
        AttributeDefImpl def = new AttributeDefImpl(attrName, attributes.size(), javaType);
        attributes.add(def);
        return def;
    }

    public AttributeDefImpl getAttributeDefImpl(int index) {
        return index >= 0 && index < attributes.size() ? attributes.get(index) : null;
    }

    public AttributeDef getAttributeDef(int index) {
        return getAttributeDefImpl(index);
    }

    List<AttributeDefImpl> getAttributes() {
        return attributes;
    }

    /** The personalized definition; none is kept here. */
    public Object getPersDef() {
        return null;
    }

    public EntityImpl createInstance(DBTransactionImpl txn) {
        try {
            EntityImpl entity = entityClass.getDeclaredConstructor().newInstance();
            entity.init(this, txn);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new JboException(e);
        }
    }
}
