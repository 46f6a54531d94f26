// Stand-in for the UI framework's bind variable: a name and a transient (default) expression.
package oracle.jbo.common;

public class VariableImpl {
    private final String name;
    private final String transientExpression;

    public VariableImpl(String name, String transientExpression) {
        this.name = name;
        this.transientExpression = transientExpression;
    }

    public String getName() {
        return name;
    }

    public String getTransientExpression() {
        return transientExpression;
    }
}
