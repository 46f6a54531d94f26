/*
 * Enumerates filter comparison kinds and translates them for OIM search criteria: fuzzyValueOf
 * turns operator text into a constant, getOperator maps that constant to a SearchCriteria
 * operator, and getPattern gives a value pattern for the comparators that have one. All three read
 * static maps filled once when the enum class initializes, after the constants already exist. A
 * typical path is fuzzyValueOf("LIKE") giving CONTAINS, whose operator is CONTAINS and whose
 * pattern is "{0}".
 */
package oracle.iam.ui.platform.model.filter;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Filter comparators, mapped to the OIM search criteria operators.
 */
public enum Comparator
{
    BEGINS_WITH,
    ANY,
    AND,
    OR,
    NOT,
    GREATER_THAN,
    GREATER_EQUAL,
    LESS_THAN,
    LESS_EQUAL,
    CONTAINS,
    DOES_NOT_CONTAIN,
    DOES_NOT_BEGIN_WITH,
    ENDS_WITH,
    DOES_NOT_END_WITH,
    EQUAL,
    NOT_EQUAL,
    BEFORE,
    ONORBEFORE,
    AFTER,
    ONORAFTER,
    IN,
    NOT_IN,
    IN_HIERARCHY,
    BETWEEN,
    RAW_LDAP_QUERY;

    /**
     * Every constant except ANY and BETWEEN has an entry, so getOperator returns null for those
     * two.
     */
    private static final Map<Comparator, SearchCriteria.Operator> OIM_MATCHERS =
    new HashMap<Comparator, SearchCriteria.Operator>()
    {{
        put(Comparator.AND, SearchCriteria.Operator.AND);
        put(Comparator.OR, SearchCriteria.Operator.OR);
        put(Comparator.NOT, SearchCriteria.Operator.NOT);
        put(Comparator.GREATER_THAN, SearchCriteria.Operator.GREATER_THAN);
        put(Comparator.GREATER_EQUAL, SearchCriteria.Operator.GREATER_EQUAL);
        put(Comparator.LESS_THAN, SearchCriteria.Operator.LESS_THAN);
        put(Comparator.LESS_EQUAL, SearchCriteria.Operator.LESS_EQUAL);
        put(Comparator.CONTAINS, SearchCriteria.Operator.CONTAINS);
        put(Comparator.DOES_NOT_CONTAIN, SearchCriteria.Operator.DOES_NOT_CONTAIN);
        put(Comparator.BEGINS_WITH, SearchCriteria.Operator.BEGINS_WITH);
        put(Comparator.DOES_NOT_BEGIN_WITH, SearchCriteria.Operator.DOES_NOT_BEGIN_WITH);
        put(Comparator.ENDS_WITH, SearchCriteria.Operator.ENDS_WITH);
        put(Comparator.DOES_NOT_END_WITH, SearchCriteria.Operator.DOES_NOT_END_WITH);
        put(Comparator.EQUAL, SearchCriteria.Operator.EQUAL);
        put(Comparator.NOT_EQUAL, SearchCriteria.Operator.NOT_EQUAL);
        // The date comparators reuse the ordering operators: BEFORE and AFTER become the strict
        // forms, ONORBEFORE and ONORAFTER the inclusive ones.
        put(Comparator.BEFORE, SearchCriteria.Operator.LESS_THAN);
        put(Comparator.ONORBEFORE, SearchCriteria.Operator.LESS_EQUAL);
        put(Comparator.AFTER, SearchCriteria.Operator.GREATER_THAN);
        put(Comparator.ONORAFTER, SearchCriteria.Operator.GREATER_EQUAL);
        put(Comparator.IN, SearchCriteria.Operator.IN);
        put(Comparator.NOT_IN, SearchCriteria.Operator.NOT_IN);
        put(Comparator.IN_HIERARCHY, SearchCriteria.Operator.IN_HIERARCHY);
        put(Comparator.RAW_LDAP_QUERY, SearchCriteria.Operator.RAW_LDAP_QUERY);
    }};

    //this map holds the oim patterns for the comparators that have one
    private static Map<Comparator, String> OIM_PATTERN_MAP =
    new HashMap<Comparator, String>()
    {{
         // Only these four comparators get a pattern, all "{0}"; getPattern returns null for every
         // other constant, including the negated text tests.
         put(Comparator.BEGINS_WITH, "{0}");
         put(Comparator.ENDS_WITH, "{0}");
         put(Comparator.EQUAL, "{0}");
         put(Comparator.CONTAINS, "{0}");
    }};

    /**
     * propagate null/exact match/equals to equal, '*' to any, and do NOT
     * change the case of any inputs
     */
    private static final Map<String, Comparator> FUZZY_VALUES =
        new HashMap<String, Comparator>()
        {{
            // HashMap accepts a null key, so fuzzyValueOf(null) yields EQUAL and never reaches
            // valueOf.
            put(null, Comparator.EQUAL);
            put("exact_match", Comparator.EQUAL);
            put("=", Comparator.EQUAL);
            put("<>", Comparator.NOT_EQUAL);
            put("<", Comparator.LESS_THAN);
            put(">", Comparator.GREATER_THAN);
            put("<=", Comparator.LESS_EQUAL);
            put(">=", Comparator.GREATER_EQUAL);
            // The range words map to IN and NOT_IN, so fuzzyValueOf never returns the BETWEEN
            // constant.
            put("BETWEEN", Comparator.IN);
            put("NOTBETWEEN", Comparator.NOT_IN);
            put("EQUALS", Comparator.EQUAL);
            put("*", Comparator.ANY);
            put("CONTAINS", Comparator.CONTAINS);
            put("DOESNOTCONTAIN", Comparator.DOES_NOT_CONTAIN);
            put("DOES_NOT_BEGIN_WITH", Comparator.DOES_NOT_BEGIN_WITH);
            put("DOES_NOT_END_WITH", Comparator.DOES_NOT_END_WITH);
            put("STARTSWITH", Comparator.BEGINS_WITH);
            put("ENDSWITH", Comparator.ENDS_WITH);
            put("LIKE", Comparator.CONTAINS);
            // Both blank tests resolve to the same EQUAL constant.
            put("ISBLANK", Comparator.EQUAL);
            put("ISNOTBLANK", Comparator.EQUAL);
        }};

    public SearchCriteria.Operator getOperator()
    {
        return OIM_MATCHERS.get(this);
    }

    //retrieve an oim pattern
    public String getPattern()
    {
        return OIM_PATTERN_MAP.get(this);
    }

    /**
     * Lookup is case-sensitive: text missing from FUZZY_VALUES must equal a constant name exactly,
     * e.g. "IN_HIERARCHY" gives IN_HIERARCHY, while "like" or any other unknown text makes valueOf
     * throw IllegalArgumentException.
     */
    public static Comparator fuzzyValueOf(String pText)
    {
        Comparator lFilterEnum = FUZZY_VALUES.get(pText);

        if (lFilterEnum == null) {
            lFilterEnum = Comparator.valueOf(pText);
        }

        return lFilterEnum;
    }

}
