// Stand-in for the workflow server's factory of common model objects.
package oracle.bpel.services.workflow.common.model;

public class ObjectFactory {
    public PrincipleRefType createPrincipleRefType() {
        return new PrincipleRefType();
    }
}
