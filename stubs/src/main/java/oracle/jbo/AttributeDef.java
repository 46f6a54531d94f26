// Stand-in for the UI framework's attribute definition: name, index, Java type and custom
// properties.
package oracle.jbo;

import java.util.Hashtable;

public interface AttributeDef {
    String getName();

    int getIndex();

    Class getJavaType();

    String getColumnName();

    Object getProperty(String name);

    Hashtable getProperties();
}
