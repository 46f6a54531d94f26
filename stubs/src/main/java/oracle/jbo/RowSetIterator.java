// Stand-in for the UI framework's row iterator: a current row over a fetched set of rows.
package oracle.jbo;

public interface RowSetIterator {
    Row first();

    Row next();

    boolean hasNext();

    void reset();

    Row getCurrentRow();

    boolean setCurrentRow(Row row);

    int getCurrentRowIndex();

    int getRowCount();
}
