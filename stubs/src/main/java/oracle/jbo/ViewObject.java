// Stand-in for the UI framework's view object interface: a named row set with attribute
// definitions, owned by an application module.
package oracle.jbo;

public interface ViewObject extends RowSetIterator {
    String getName();

    ApplicationModule getApplicationModule();

    int getAttributeIndexOf(String name);

    AttributeDef getAttributeDef(int index);

    RowSetIterator[] getMasterRowSetIterators();
}
