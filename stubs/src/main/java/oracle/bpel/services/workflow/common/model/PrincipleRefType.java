// Stand-in for the workflow server's reference to a user (name and realm).
package oracle.bpel.services.workflow.common.model;

public class PrincipleRefType {
    private String name;
    private String realm;

    public void setName(String name) { this.name = name; }
    public void setRealm(String realm) { this.realm = realm; }

    public String toString() { return name + "@" + realm; }
}
