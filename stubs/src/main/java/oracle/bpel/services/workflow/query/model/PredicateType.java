// Stand-in for the workflow server's serialisable predicate: keeps the condition's text.
package oracle.bpel.services.workflow.query.model;

public class PredicateType {
    private final String text;

    public PredicateType(String text) {
        this.text = text;
    }

    public String toString() { return text; }
}
