// Stand-in for the UI framework's row iterator: the first and the current row of a fetched set.
package oracle.jbo;

public interface RowSetIterator {
    Row first();

    Row getCurrentRow();
}
