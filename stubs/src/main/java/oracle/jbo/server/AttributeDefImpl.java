// Stand-in for the UI framework's attribute definition: name, index, Java type, column, default
// value, key flag and custom properties.
package oracle.jbo.server;

import java.util.Hashtable;

import oracle.jbo.AttributeDef;

public class AttributeDefImpl implements AttributeDef {
    private final String name;
    private final int index;
    private final Class javaType;
    private final Hashtable<String, Object> properties = new Hashtable<>();
    private String columnName;
    private Object defaultValue;
    private boolean primaryKey;

    public AttributeDefImpl(String name, int index, Class javaType) {
        this.name = name;
        this.index = index;
        this.javaType = javaType;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public Class getJavaType() {
        return javaType;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public Object getProperty(String propName) {
        return properties.get(propName);
    }

    public void setProperty(String propName, Object value) {
        properties.put(propName, value);
    }

    public Hashtable getProperties() {
        return properties;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }
}
