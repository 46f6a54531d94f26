// Stand-in for the workflow server's predicate builder: a column compared with a value, or two
// predicates joined, by operator number (0 equal, 8 and, 9 in a list, as the project's caller uses
// them); getPredicateType gives its text.
package oracle.bpel.services.workflow.repos;

import java.util.List;

import oracle.bpel.services.workflow.WorkflowException;
import oracle.bpel.services.workflow.query.model.PredicateType;

public class Predicate {
    private final String text;

    public Predicate(Column column, int operator, String value) throws WorkflowException {
        this.text = column.getName() + " " + op(operator, 0) + " '" + value + "'";
    }

    public Predicate(Column column, int operator, List<String> values) throws WorkflowException {
        this.text = column.getName() + " " + op(operator, 9) + " " + values;
    }

    public Predicate(Predicate left, int operator, Predicate right) throws WorkflowException {
        this.text = "(" + left.text + ") " + op(operator, 8) + " (" + right.text + ")";
    }

    private static String op(int operator, int expected) throws WorkflowException {
        // Other operators throw here; the workflow API's Predicate accepts more comparison
        // operators.
        if (operator != expected) {
            throw new WorkflowException("Operator " + operator + " not supported here");
        }
        return operator == 0 ? "=" : operator == 8 ? "AND" : "IN";
    }

    public PredicateType getPredicateType() {
        return new PredicateType(text);
    }
}
