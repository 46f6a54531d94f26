// Stand-in for the UI framework's attribute definition: name, index and custom properties.
package oracle.jbo;

import java.util.Hashtable;

public interface AttributeDef {
    String getName();

    int getIndex();

    Object getProperty(String name);

    Hashtable getProperties();
}
