// Stand-in for the workflow server's factory of view model objects.
package oracle.bpel.services.workflow.user.model;

public class ObjectFactory {
    public UserViewDetail createUserViewDetail() { return new UserViewDetail(); }
    public ColumnListType createColumnListType() { return new ColumnListType(); }
    public ColumnType createColumnType() { return new ColumnType(); }
}
