// Stand-in for the UI framework's view object interface: a named, queryable row set with attribute
// definitions, owned by an application module.
package oracle.jbo;

public interface ViewObject extends RowSetIterator {
    String getName();

    ApplicationModule getApplicationModule();

    void executeQuery();

    int getAttributeIndexOf(String name);

    AttributeDef getAttributeDef(int index);

    AttributeDef[] getAttributeDefs();

    RowSetIterator[] getMasterRowSetIterators();
}
