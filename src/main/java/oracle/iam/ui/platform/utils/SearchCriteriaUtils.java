/*
 * Helpers for SearchCriteria trees in which compound nodes nest to the left: the first argument
 * holds the earlier subtree and the second argument holds a leaf. convertSearchCriteriaToList
 * flattens such a tree into leaves, last leaf first. The remove and replace methods flatten,
 * rewrite matching leaves and fold the copies back left-deep with the root's operator. The rebuilt
 * tree therefore lists leaves in reverse and uses a single conjunction throughout.
 * addSearchCriteria appends in the same left-nested shape.
 */
package oracle.iam.ui.platform.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

public class SearchCriteriaUtils {
    private static ADFLogger logger = LoggerUtils.createLogger();

    private SearchCriteriaUtils() {

    }

    /**
     * Checks the second argument before the first. Tracing "status" in ((status=Active AND
     * firstName=A) AND lastName=B): the root's second leaf is lastName and does not match, so the
     * search recurses into the first argument. There firstName does not match, so it recurses
     * again. That node's second argument is the string "Active", and its first argument "status"
     * matches, so the leaf is returned.
     */
    public static SearchCriteria findCriteriaWithName(SearchCriteria criteria, String name) {
        if (criteria != null) {
            Object secondArg = criteria.getSecondArgument();
            if (secondArg instanceof SearchCriteria) {
                SearchCriteria secondCriteria = (SearchCriteria) secondArg;
                // The second argument's first argument is cast to String and compared, so a nested
                // compound there must carry a String attribute name.
                String firstParam = (String) secondCriteria.getFirstArgument();
                if (firstParam.equals(name)) {
                    return secondCriteria;
                }
            }
            Object firstArg = criteria.getFirstArgument();
            if (firstArg instanceof String) {
                String firstArgString = String.valueOf(firstArg);
                if (firstArgString.equals(name)) {
                    return criteria;
                }
            } else if (firstArg instanceof SearchCriteria) {
                // Recursion continues only down first arguments; compound subtrees sitting in a
                // second argument are not searched beyond their own first argument.
                return findCriteriaWithName((SearchCriteria) firstArg, name);
            }
        }
        return null;
    }

    //This method converts SearchCriteria object to List of SearchCriteria.
    public static List<SearchCriteria> convertSearchCriteriaToList(SearchCriteria searchCriteria) {
        List<SearchCriteria> searchCriteriaList = new ArrayList<SearchCriteria>();
        if (searchCriteria != null) {
            SearchCriteria searchCriteriaPointer = searchCriteria;
            boolean continueLooping = true;
            //This flattens the SearchCriteria hierarchy in to a list.
            //For example hierarchy like this ((("status" EQUALS "Active") AND ("firstName" EQUALS "A")) AND ("lastName" EQUALS "B"))
            //will be converted to this ("lastName" EQUALS "B"), ("firstName" EQUALS "A"), ("status" EQUALS "Active")
            while (continueLooping) {
                Object firstArg = searchCriteriaPointer.getFirstArgument();
                Object secondArg = searchCriteriaPointer.getSecondArgument();
                // Each step peels the right-hand leaf and moves left; the loop stops when the
                // second argument is a plain value, meaning the pointer is a leaf itself.
                if (secondArg instanceof SearchCriteria) {
                    searchCriteriaList.add((SearchCriteria) secondArg);
                    searchCriteriaPointer = (SearchCriteria) firstArg;
                } else {
                    //On base case we add the remaining leaf SearchCriteria itself
                    searchCriteriaList.add(searchCriteriaPointer);
                    continueLooping = false;
                }
            }
        }
        // Every flattened leaf is logged at info level on each call.
        logger.info("Flattened  size: " + searchCriteriaList.size());
        for (SearchCriteria sc : searchCriteriaList) {
            logger.info("Flattened SearchCriteria: " + sc);
        }
        return searchCriteriaList;
    }

    /**
     * Returns "%" when no criterion has that name or its value is null; otherwise '*' wildcards
     * become '%', so "Jo*" becomes "Jo%". The value is cast to String.
     */
    public static String getThorQueryStringFromSearchCriteria(SearchCriteria searchCriteria, String criteriaName) {
        String queryString = "%";
        SearchCriteria nameCriteria = findCriteriaWithName(searchCriteria, criteriaName);
        if (nameCriteria != null) {
            queryString = (String) nameCriteria.getSecondArgument();
            if (queryString == null) {
                queryString = "%";
            } else {
                queryString = queryString.replace('*', '%');
            }
        }
        return queryString;
    }

    /**
     * This Method will allow you to remove any particular attribute from SearchCriteria
     * @param searchCriteria The SearchCriteria from which the attribute is to be removed
     * @param attributeName The name of the attribute which has to be removed from the SearchCriteria
     * @return Map<String,SearchCriteria> wherein key is "removed" and value is the removed search criteria for the given attribute, and key is "modified" and value is SearchCriteria after removing the given attribute
     */
    public static Map<String, SearchCriteria> removeCriteria(SearchCriteria searchCriteria, String attributeName) {
        // Example: ((A AND B) AND C) with B removed flattens to [C, B, A] and rebuilds as (C AND
        // A), with B stored under "removed".
        SearchCriteria sc = null;
        SearchCriteria scNew = null;
        SearchCriteria scRemoved = null;
        Map<String, SearchCriteria> mapReturn = new HashMap<String, SearchCriteria>();
        if (searchCriteria == null) {
            return null;
        } else {
            List<SearchCriteria> searchCriteriaList = new ArrayList<SearchCriteria>();
            searchCriteriaList = convertSearchCriteriaToList(searchCriteria);
            for (SearchCriteria src: searchCriteriaList) {
                // Matching is exact and case-sensitive, unlike the replace methods. If several
                // leaves match, the last one in flattened order is kept under "removed".
                if (src.getFirstArgument().toString().equals(attributeName)) {
                    scRemoved =
                            new SearchCriteria(src.getFirstArgument().toString(), src.getSecondArgument(), src.getOperator());
                    mapReturn.put("removed", scRemoved);
                } else {
                    if (sc == null) {
                        sc =
                                new SearchCriteria(src.getFirstArgument().toString(), src.getSecondArgument(), src.getOperator());
                    } else {
                        scNew =
                                new SearchCriteria(src.getFirstArgument().toString(), src.getSecondArgument(), src.getOperator());
                        logger.info("Conjunction Operator is ::::" + searchCriteria.getOperator());
                        sc = new SearchCriteria(sc, scNew, searchCriteria.getOperator());
                    }
                }
            }
            // "modified" is null when every leaf matched, and "removed" is absent when none did.
            mapReturn.put("modified", sc);
            logger.info("Complete SearchCriteria: " + sc);
            return mapReturn;
        }
    }

    /**
     * Flattens, copies each leaf and gives every leaf whose attribute matches, ignoring case, the
     * new value, then folds left-deep with the root's operator. A single-leaf input returns just
     * that copied leaf.
     */
    public static SearchCriteria replaceValueCriteria(SearchCriteria searchCriteria, String attributeName,
                                                      String value) {
        SearchCriteria sc = null;
        SearchCriteria scNew = null;
        if (searchCriteria == null) {
            return null;
        } else {
            List<SearchCriteria> searchCriteriaList = new ArrayList<SearchCriteria>();
            searchCriteriaList = convertSearchCriteriaToList(searchCriteria);
            for (SearchCriteria src: searchCriteriaList) {
                if (sc == null) {
                    if (src.getFirstArgument().toString().equalsIgnoreCase(attributeName)) {
                        sc =
                                new SearchCriteria(src.getFirstArgument().toString(), value, src.getOperator());
                    } else {
                        sc =
                                new SearchCriteria(src.getFirstArgument().toString(), src.getSecondArgument(), src.getOperator());
                    }
                } else {
                    if (src.getFirstArgument().toString().equalsIgnoreCase(attributeName)) {
                        scNew = new SearchCriteria(src.getFirstArgument().toString(), value, src.getOperator());
                    } else {
                        scNew =
                                new SearchCriteria(src.getFirstArgument().toString(), src.getSecondArgument(), src.getOperator());
                    }
                    logger.info("Conjunction Operator is ::::" + searchCriteria.getOperator());
                    sc = new SearchCriteria(sc, scNew, searchCriteria.getOperator());
                }
            }
            return sc;
        }
    }

    /**
     * Same flatten-and-rebuild as replaceValueCriteria, but every leaf whose attribute matches,
     * ignoring case, is renamed and keeps its value and operator.
     */
    public static SearchCriteria replaceArgumentInCriteria(SearchCriteria searchCriteria, String attributeNameToBeChanged,
                                                           String changedAttributeName) {
        SearchCriteria sc = null;
        SearchCriteria scNew = null;
        if (searchCriteria == null) {
            return null;
        } else {
            List<SearchCriteria> searchCriteriaList = new ArrayList<SearchCriteria>();
            searchCriteriaList = convertSearchCriteriaToList(searchCriteria);
            for (SearchCriteria src: searchCriteriaList) {
                if (sc == null) {
                    if (src.getFirstArgument().toString().equalsIgnoreCase(attributeNameToBeChanged)) {
                        sc =
                                new SearchCriteria(changedAttributeName, src.getSecondArgument(), src.getOperator());
                    } else {
                        sc =
                                new SearchCriteria(src.getFirstArgument().toString(), src.getSecondArgument(), src.getOperator());
                    }
                } else {
                    if (src.getFirstArgument().toString().equalsIgnoreCase(attributeNameToBeChanged)) {
                        scNew = new SearchCriteria(changedAttributeName, src.getSecondArgument(), src.getOperator());
                    } else {
                        scNew =
                                new SearchCriteria(src.getFirstArgument().toString(), src.getSecondArgument(), src.getOperator());
                    }
                    logger.info("Conjunction Operator is ::::" + searchCriteria.getOperator());
                    sc = new SearchCriteria(sc, scNew, searchCriteria.getOperator());
                }
            }
            return sc;
        }
    }

    /**
     * With no existing criteria, the new leaf is returned alone. Otherwise the existing tree
     * becomes the first argument and the new leaf the second, keeping the left-nested shape that
     * convertSearchCriteriaToList expects.
     */
    public static SearchCriteria addSearchCriteria(SearchCriteria searchCriteria, String attributeName, Object value,
                                                   SearchCriteria.Operator operator,
                                                   SearchCriteria.Operator conjunctionOpr) {
        SearchCriteria sc = null;
        SearchCriteria scNew = null;

        if (searchCriteria == null) {
            sc = new SearchCriteria(attributeName, value, operator);
        } else {
            scNew = new SearchCriteria(attributeName, value, operator);
            sc = new SearchCriteria(searchCriteria, scNew, conjunctionOpr);
        }

        return sc;
    }
}
