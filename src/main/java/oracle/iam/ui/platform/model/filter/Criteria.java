package oracle.iam.ui.platform.model.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter a view object builds for a search: its criteria in insertion order, the conjunction
 * joining them (AND unless set), the sort attribute and order, and the page bounds.
 */
public class Criteria
{
    /**
     * Duplicates are kept in insertion order. getCriterion() returns this list itself, so changes
     * made through it change this filter.
     */
    private final List<Criterion> criterions = new ArrayList<Criterion>();
    /**
     * setConjunction(null) stores null; AND holds only until the first set.
     */
    private Conjunction conjunction = Conjunction.AND;
    private String sortBy;
    private String sortByOrder;
    /**
     * Both page indexes are 0 until set. Nothing here checks that the start is not past the end.
     */
    private int pageStartIndex;
    private int pageEndIndex;

    public void addCriterion(Criterion criterion) {
        criterions.add(criterion);
    }

    public List<Criterion> getCriterion() {
        return criterions;
    }

    /**
     * Returns the criteria with the given name, in insertion order; empty when there is none.
     */
    public List<Criterion> getCriterion(String name) {
        // A new list on each call, so changing it leaves this filter as it is.
        List<Criterion> named = new ArrayList<Criterion>();
        for (Criterion criterion : criterions) {
            // A criterion without a name never matches, even when the name asked for is null.
            if (criterion.getName() != null && criterion.getName().equals(name)) {
                named.add(criterion);
            }
        }
        return named;
    }

    public Conjunction getConjunction() {
        return conjunction;
    }

    public void setConjunction(Conjunction conjunction) {
        this.conjunction = conjunction;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public String getSortByOrder() {
        return sortByOrder;
    }

    public void setSortByOrder(String sortByOrder) {
        this.sortByOrder = sortByOrder;
    }

    public int getPageStartIndex() {
        return pageStartIndex;
    }

    public void setPageStartIndex(int pageStartIndex) {
        this.pageStartIndex = pageStartIndex;
    }

    public int getPageEndIndex() {
        return pageEndIndex;
    }

    public void setPageEndIndex(int pageEndIndex) {
        this.pageEndIndex = pageEndIndex;
    }
}
