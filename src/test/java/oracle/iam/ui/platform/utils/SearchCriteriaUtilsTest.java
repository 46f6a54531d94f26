/*
 * Tests SearchCriteriaUtils against one three-leaf tree joined by AND. It covers finding a leaf by
 * attribute name, turning a leaf value into a query pattern, and removing, replacing and adding
 * criteria. The rebuilt trees are compared through their string form: the expected strings show a
 * leaf as name, operator and value, and a node as its two sides in parentheses.
 */
package oracle.iam.ui.platform.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Map;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;

import org.junit.jupiter.api.Test;

class SearchCriteriaUtilsTest {

    /**
     * JUnit 5 creates a new test instance for each test method, so both tests start from these
     * same unchanged leaves and tree.
     */
    private final SearchCriteria status = new SearchCriteria("status", "Active", Operator.EQUAL);
    private final SearchCriteria first = new SearchCriteria("firstName", "J*", Operator.BEGINS_WITH);
    private final SearchCriteria last = new SearchCriteria("lastName", "Doe", Operator.EQUAL);
    // ((status AND firstName) AND lastName), nested to the left as the view objects build it
    private final SearchCriteria tree =
        new SearchCriteria(new SearchCriteria(status, first, Operator.AND), last, Operator.AND);


    @Test
    void findsCriteriaAnywhereInTheLeftNestedTree() {
        // assertSame proves that the leaf object itself comes back from any depth of the tree, not
        // an equal copy.
        assertSame(last, SearchCriteriaUtils.findCriteriaWithName(tree, "lastName"));
        assertSame(first, SearchCriteriaUtils.findCriteriaWithName(tree, "firstName"));
        assertSame(status, SearchCriteriaUtils.findCriteriaWithName(tree, "status"));
        assertNull(SearchCriteriaUtils.findCriteriaWithName(tree, "email"));
        // The * wildcard in the stored value becomes %, so "J*" gives "J%".
        assertEquals("J%", SearchCriteriaUtils.getThorQueryStringFromSearchCriteria(tree, "firstName"));
        // A name missing from the tree gives "%", and so does a leaf whose value is null; in both
        // cases the pattern matches any text.
        assertEquals("%", SearchCriteriaUtils.getThorQueryStringFromSearchCriteria(tree, "email"));
        assertEquals("%", SearchCriteriaUtils.getThorQueryStringFromSearchCriteria(
            new SearchCriteria("firstName", null, Operator.EQUAL), "firstName"));
    }

    @Test
    void removeReplaceAndAddRebuildTheTree() {
        // The result map holds the leaf that was taken out under "removed" and the remaining tree
        // under "modified". The expected string lists lastName before status, the reverse of their
        // order in the tree.
        Map<String, SearchCriteria> removed = SearchCriteriaUtils.removeCriteria(tree, "firstName");
        assertEquals("firstName BEGINS_WITH J*", String.valueOf(removed.get("removed")));
        assertEquals("(lastName EQUAL Doe AND status EQUAL Active)", String.valueOf(removed.get("modified")));

        // The name is matched regardless of case. Only the value changes and BEGINS_WITH stays.
        // The rebuilt tree is again nested to the left, with its leaves reversed: lastName,
        // firstName, status.
        assertEquals("((lastName EQUAL Doe AND firstName BEGINS_WITH Jane) AND status EQUAL Active)",
                     String.valueOf(SearchCriteriaUtils.replaceValueCriteria(tree, "FIRSTNAME", "Jane")));
        // Renames the attribute and keeps its operator and value.
        assertEquals("((lastName EQUAL Doe AND givenName BEGINS_WITH J*) AND status EQUAL Active)",
                     String.valueOf(SearchCriteriaUtils.replaceArgumentInCriteria(tree, "firstname", "givenName")));

        // The new leaf is joined to the whole existing tree with the given operator (OR here), and
        // the old tree stays on the left. With a null tree, only the new leaf comes back.
        SearchCriteria added = SearchCriteriaUtils.addSearchCriteria(tree, "email", "x@y", Operator.EQUAL, Operator.OR);
        assertEquals("(" + tree + " OR email EQUAL x@y)", String.valueOf(added));
        assertEquals("email EQUAL x@y",
                     String.valueOf(SearchCriteriaUtils.addSearchCriteria(null, "email", "x@y", Operator.EQUAL, Operator.OR)));
    }
}
