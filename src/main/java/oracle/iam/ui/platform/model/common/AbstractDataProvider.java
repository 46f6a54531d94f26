/*
 * Supplies shared helpers for DataProvider implementations, which subclasses complete with the
 * create, update, delete, lookup and search methods the interface requires. Three helpers walk a
 * SearchCriteria tree, where a node's first and second arguments are either an attribute name and
 * a value or nested SearchCriteria, to test for an attribute or pull out its value. Two more fetch
 * an entity's attribute definitions from the config manager and filter them for update or
 * creation, rethrowing config errors as OIMRuntimeException. The rest read the edition from a
 * system property and the question count from cached properties.
 */
package oracle.iam.ui.platform.model.common;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.utils.SearchCriteriaUtils;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

public abstract class AbstractDataProvider<T extends ModelAdapterBean> implements DataProvider<T> {

    private static final long serialVersionUID = 1L;

    private static ADFLogger logger = LoggerUtils.createLogger();

    protected AbstractDataProvider() {
    }

    /**
     * Checks whether the attribute is the first argument of the criteria
     * or of any criteria chained through the second argument.
     */
    protected boolean isSearchCriteriaAttrPresent(SearchCriteria criteria,
                                                  String attrName) {

        // Only the chain of second arguments is followed, and only first arguments are compared.
        // For ((A = 1) AND (B = 2)), the root's first argument is a nested criteria, so the loop
        // moves to (B = 2) and finds B. A search for A returns false because the left subtree is
        // never entered.
        boolean retVal = false;

        if (criteria != null && attrName != null) {

            while (true) {
                final Object arg1 = criteria.getFirstArgument();
                final Object arg2 = criteria.getSecondArgument();

                if (attrName.equals(arg1)) {
                    retVal = true;
                    break;
                } else {
                    // The walk stops when the second argument is a plain value rather than a
                    // nested criteria, which marks the end of the chain.
                    if (arg2 instanceof SearchCriteria) {
                        criteria = (SearchCriteria) arg2;
                    } else {
                        break;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Returns the value compared against the first of the given attributes
     * found in the criteria, or null.
     */
    protected Object getCriteriaAttrValue(SearchCriteria criteria,
                                          String ... attrNames) {
        // Names are tried in the order given, and the first one that resolves to a node wins. With
        // no criteria or no names the result is null.
        if (criteria == null || attrNames.length == 0) {
            return null;
        } else {
            for (String attrName : attrNames) {
                SearchCriteria retCriteria =
                    getAttrCriteria(criteria, attrName);
                if (retCriteria != null) {
                    Object arg1 = retCriteria.getFirstArgument();
                    Object arg2 = retCriteria.getSecondArgument();
                    // The value is whichever argument is not the name, so both (name = value) and
                    // (value = name) nodes give the value.
                    if (attrName.equals(arg1)) {
                        return arg2;
                    } else if (attrName.equals(arg2)) {
                        return arg1;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Recursively finds the criteria node that references the attribute.
     */
    protected SearchCriteria getAttrCriteria(SearchCriteria criteria,
                                             String attrName) {
        SearchCriteria retCriteria = null;
        if (criteria != null && attrName != null) {
            Object arg1 = criteria.getFirstArgument();
            Object arg2 = criteria.getSecondArgument();
            if (attrName.equals(arg1) || attrName.equals(arg2)) {
                retCriteria = criteria;
            } else {
                // The search is depth-first, with the first argument's subtree searched before the
                // second. In ((A = 1) AND (A = 2)), the node (A = 1) is returned.
                if (arg1 instanceof SearchCriteria) {
                    retCriteria = getAttrCriteria((SearchCriteria)arg1, attrName);
                }
                if (retCriteria == null) {
                    if (arg2 instanceof SearchCriteria) {
                        retCriteria = getAttrCriteria((SearchCriteria)arg2, attrName);
                    }
                }
            }
        }
        return retCriteria;
    }

    /**
     * Finds the node through SearchCriteriaUtils.findCriteriaWithName and returns the string form
     * of its second argument. The result is null when no node is found.
     */
    protected String getCriteriaValue(SearchCriteria searchCriteria,
                                      String name) {

        SearchCriteria nameCriteria =
            SearchCriteriaUtils.findCriteriaWithName(searchCriteria, name);


        String value = null;
        Object valueArg = null;
        
        if (nameCriteria != null) {
            valueArg = nameCriteria.getSecondArgument();
            value = valueArg.toString();
        }

        return value;
    }
    
    /**
     * Keeps only attributes that are visible, not system controlled and not read-only. The result
     * is a new HashMap keyed by attribute name, and each of the three config exceptions is
     * rethrown as OIMRuntimeException.
     */
    protected Map<String, AttributeDefinition> getIdentityUpdateableAttributes (Constants.Entity entity){
        Map<String, AttributeDefinition> attrMap;
        Map<String, AttributeDefinition> entityReturnAttrsMap=new HashMap<String, AttributeDefinition>();
        try {
            attrMap=
                    OIMClientFactory.getConfigManager().getAttributes(entity);
            Set<String> attKeys = attrMap.keySet();
            for (String attr : attKeys) {
                AttributeDefinition attDef=attrMap.get(attr);
                if ((!attDef.isSystemControlled()) && (!attDef.isReadOnly()) && (attDef.isVisible())) {
                    entityReturnAttrsMap.put(attr, attrMap.get(attr));
                }
            }
            
          return entityReturnAttrsMap;
        } catch (NoSuchEntityException e) {
            throw new OIMRuntimeException(e);
        } catch (AccessDeniedException e) {
            throw new OIMRuntimeException(e);
        } catch (ConfigManagerException e) {
            throw new OIMRuntimeException(e);
        }
    }
    
    /**
     * Uses the same filter as getIdentityUpdateableAttributes except that read-only attributes are
     * kept. A visible, read-only attribute therefore appears here but not in the updatable map.
     */
    protected Map<String, AttributeDefinition> getIdentityCreatableAttributes (Constants.Entity entity){
        Map<String, AttributeDefinition> attrMap;
        Map<String, AttributeDefinition> entityReturnAttrsMap=new HashMap<String, AttributeDefinition>();
        try {
            attrMap=
                    OIMClientFactory.getConfigManager().getAttributes(entity);
            Set<String> attKeys = attrMap.keySet();
            for (String attr : attKeys) {
                AttributeDefinition attDef=attrMap.get(attr);
                if ((!attDef.isSystemControlled()) && (attDef.isVisible())) {
                    entityReturnAttrsMap.put(attr, attrMap.get(attr));
                }
            }
            
          return entityReturnAttrsMap;
        } catch (NoSuchEntityException e) {
            throw new OIMRuntimeException(e);
        } catch (AccessDeniedException e) {
            throw new OIMRuntimeException(e);
        } catch (ConfigManagerException e) {
            throw new OIMRuntimeException(e);
        }
    }
    

    /**
     * The property is compared ignoring case, so XE and xe both select this mode. Any value other
     * than xe or ee makes both isXEMode and isEEMode false.
     */
    protected boolean isXEMode() {
        return getEditionOverride().equalsIgnoreCase("xe");
    }

    protected boolean isEEMode() {
        return getEditionOverride().equalsIgnoreCase("ee");
    }

    private String getEditionOverride() {
        String editionOverride = System.getProperty("editionOverride");
        if (editionOverride == null) { // if no override set, set default
            editionOverride = "ee";
        }
        return editionOverride;
    }

    /**
     * The base version always throws UnsupportedOperationException, so subclasses that need
     * display names must override it.
     */
    public String getEntityDisplayNameFromKey(Object key){throw new UnsupportedOperationException();}

    /**
     * Returns the PCQ.NO_OF_QUES property as a string, read through the cached services'
     * unauthenticated property lookup.
     */
    public String getNoOfQuestions() {
    OIMClientFactory.CachedServices cachedServices = OIMClientFactory.getCachedServices();
    return cachedServices.getPropertyUnauthAsString("PCQ.NO_OF_QUES");
   }
}
