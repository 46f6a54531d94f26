// Stand-in for the UI framework's query collection: the fetched rows of one row set, the view
// object's per-collection user data and the fetch-complete flag.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.List;

public class QueryCollection {
    private final ViewRowSetImpl rowSet;
    private final List<ViewRowImpl> rows = new ArrayList<>();
    private Object userData;
    private boolean fetchComplete;

    QueryCollection(ViewRowSetImpl rowSet) {
        this.rowSet = rowSet;
    }

    public ViewRowSetImpl getRowSetImpl() {
        return rowSet;
    }

    /** Nothing here asks a collection to skip its query. */
    public boolean isSkipQuery() {
        return false;
    }

    public void clear() {
        rows.clear();
    }

    void reset() {
        rows.clear();
        userData = null;
        fetchComplete = false;
    }

    List<ViewRowImpl> getRows() {
        return rows;
    }

    Object getUserData() {
        return userData;
    }

    void setUserData(Object userData) {
        this.userData = userData;
    }

    boolean isFetchComplete() {
        return fetchComplete;
    }

    void setFetchComplete(boolean fetchComplete) {
        this.fetchComplete = fetchComplete;
    }
}
