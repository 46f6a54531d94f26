/*
 * Holds an attribute's name together with the Java class of its values. It is a serializable pair
 * whose two fields can both be replaced after construction through the setters.
 */
package oracle.iam.ui.platform.model.common;

import java.io.Serializable;

public class AttributeDef implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private Class javaType;

    public AttributeDef(String name, Class javaType) {
        this.name = name;
        this.javaType = javaType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setJavaType(Class javaType) {
        this.javaType = javaType;
    }

    public Class getJavaType() {
        return javaType;
    }

}
