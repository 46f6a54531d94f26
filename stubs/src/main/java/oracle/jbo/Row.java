// Stand-in for the UI framework's row: attribute values by name or index.
package oracle.jbo;

public interface Row {
    Object getAttribute(String name);

    Object getAttribute(int index);

    void setAttribute(String name, Object value);

    void setAttribute(int index, Object value);

    int getAttributeIndexOf(String name);

    String[] getAttributeNames();

    boolean isAttributeUpdateable(int index);

    void refresh(int refreshMode);
}
