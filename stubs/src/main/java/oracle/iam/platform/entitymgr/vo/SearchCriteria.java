// Stand-in for the identity server's search criterion: two arguments joined by an operator.
package oracle.iam.platform.entitymgr.vo;

import java.io.Serializable;

public class SearchCriteria implements Serializable {

  public enum Operator {
    AND, OR, NOT, EQUAL, NOT_EQUAL, GREATER_THAN, GREATER_EQUAL, LESS_THAN, LESS_EQUAL, CONTAINS,
    DOES_NOT_CONTAIN, BEGINS_WITH, DOES_NOT_BEGIN_WITH, ENDS_WITH, DOES_NOT_END_WITH, IN, NOT_IN,
    IN_HIERARCHY, RAW_LDAP_QUERY
  }

  private final Object firstArgument;
  private final Object secondArgument;
  private final Operator operator;

  public SearchCriteria(Object firstArgument, Object secondArgument, Operator operator) {
    this.firstArgument = firstArgument;
    this.secondArgument = secondArgument;
    this.operator = operator;
  }

  public Object getFirstArgument() {
    return firstArgument;
  }

  public Object getSecondArgument() {
    return secondArgument;
  }

  public Operator getOperator() {
    return operator;
  }

  /** The text the project's log lines show: "name OPERATOR value", nested terms in brackets. */
  @Override
  public String toString() {
    return firstArgument instanceof SearchCriteria
        ? "(" + firstArgument + " " + operator + " " + secondArgument + ")"
        : firstArgument + " " + operator + " " + secondArgument;
  }
}
