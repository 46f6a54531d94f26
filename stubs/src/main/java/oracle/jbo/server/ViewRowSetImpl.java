// Stand-in for the UI framework's view row set: a view object's row set and its query collection.
package oracle.jbo.server;

public class ViewRowSetImpl {
    private final ViewObjectImpl viewObject;
    private final QueryCollection queryCollection = new QueryCollection(this);

    ViewRowSetImpl(ViewObjectImpl viewObject) {
        this.viewObject = viewObject;
    }

    public ViewObjectImpl getViewObject() {
        return viewObject;
    }

    public QueryCollection getQueryCollection() {
        return queryCollection;
    }
}
