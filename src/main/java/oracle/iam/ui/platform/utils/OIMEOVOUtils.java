/*
 * Static helpers for ADF Business Components view objects, rows and attribute definitions. They
 * walk from a detail view object to its single master and the view link joining the two. They
 * resolve the entity-level attribute definition behind a row attribute and read its custom
 * properties to classify the attribute as a picklist, dropdown, custom field or LOV display field.
 * Lookup codes and meanings are resolved through a view accessor and LookupUtils, and multi-valued
 * attributes are converted between a JSON-array string and a sorted list. The methods keep no
 * state between calls, and several build on getMasterVOForDetailVO or getEntityAttributeDef.
 */
package oracle.iam.ui.platform.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.PDefEntityObject;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewLinkImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

public class OIMEOVOUtils {

    /**
     * Comma separator for multi-valued attribute values; the JSON conversion methods below split
     * and join on a literal comma and do not read this constant.
     */
    public static final String DEFAULT_MVA_DELIMITER = ",";

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private OIMEOVOUtils() {

    }

    /**
     * Resolves the master first, so it throws IllegalStateException in the same cases as
     * getMasterVOForDetailVO, then scans the master's application module for the first link whose
     * source is the master and whose destination is this detail.
     */
    public static ViewLink getViewLinkBetweenVOs(ViewObject detailVO) {
        ViewObject masterVO = OIMEOVOUtils.getMasterVOForDetailVO(detailVO);
        ApplicationModule amForMasterVO = masterVO.getApplicationModule();
        // getViewLinks exists only on ApplicationModuleImpl, so the master's module must be that
        // implementation or the cast fails.
        ViewLinkImpl[] vls = ((ApplicationModuleImpl) amForMasterVO).getViewLinks();
        for (ViewLinkImpl curVL : vls) {
            if (detailVO.equals(curVL.getDestination()) && masterVO.equals(curVL.getSource())) {
                return curVL;
            }
        }
        // Return null if no link could be found
        return null;
    }

    /**
     * Accepts only a detail with exactly one master row set iterator that is itself a view object;
     * zero masters, several masters or a non-view-object master all raise IllegalStateException.
     */
    public static ViewObject getMasterVOForDetailVO(ViewObject detailVO) {
        RowSetIterator[] masterRowSets = detailVO.getMasterRowSetIterators();
        if (masterRowSets.length != 1 || !(masterRowSets[0] instanceof ViewObject)) {
            throw new IllegalStateException("Unable to find single master row set iterator");
        }
        return (ViewObjectImpl) masterRowSets[0];
    }

    /**
     * Reads from whatever row is current in the master, so the master's current row must already
     * be positioned on the parent of the detail rows.
     */
    public static Object getAttributeValueFromMasterVO(ViewObject detailVO, String attributeName) {
        ViewObject masterVO = OIMEOVOUtils.getMasterVOForDetailVO(detailVO);
        return masterVO.getCurrentRow().getAttribute(attributeName);
    }

    /**
     * Returns the entity-level definition for a row attribute, or null when the row or name is
     * null, the name is not an attribute of the row, or the row is neither an entity nor a view
     * row. Entity rows look the definition up by index in their entity definition. View rows go
     * through the view attribute to its underlying entity attribute.
     */
    public static AttributeDef getEntityAttributeDef(Row row, String bcAttrName) {

        if (row == null || bcAttrName == null) {
            return null;
        }
        Object result = null;
        int index = row.getAttributeIndexOf(bcAttrName);
        if (index == -1) {
            return null;
        } else if (row instanceof EntityImpl) {
            EntityImpl eImpl = (EntityImpl) row;
            if (eImpl.getEntityCache() == null) {
                return null;
            }
            EntityDefImpl eDef = eImpl.getEntityCache().getEntityDef();
            if (eDef == null) {
                return null;
            }
            result = eDef.getAttributeDef(index);
            if (result == null) {
                // When the index lookup gives nothing, the persisted definition's attribute list
                // is searched by exact, case-sensitive name instead.
                PDefEntityObject eobj = (PDefEntityObject) eDef.getPersDef();
                if (eobj != null) {
                    List<AttributeDefImpl> aDefList = eobj.getAttributeDefs();
                    if (aDefList == null) {
                        return null;
                    }
                    for (AttributeDefImpl candidate : aDefList) {
                        if (candidate != null && candidate.getName().equals(bcAttrName)) {
                            result = candidate;
                            break;
                        }
                    }
                }
            }
        } else if (row instanceof ViewRowImpl) {
            ViewRowImpl vRow = (ViewRowImpl) row;
            // The view attribute at the same index is cast to the server implementation so its
            // backing entity attribute can be reached.
            ViewAttributeDefImpl aDef = (ViewAttributeDefImpl) vRow.getViewObject().getAttributeDef(index);
            result = aDef.getEntityAttributeDef();
        }
        return (AttributeDef) result;
    }

    /**
     * Returns a new empty Hashtable when no definition resolves, so callers receive an empty table
     * in that case instead of null.
     */
    public static Hashtable getEntityAttributeProperties(Row row, String bcAttrName) {
        Hashtable ht = new Hashtable();
        AttributeDef aDef = getEntityAttributeDef(row, bcAttrName);
        if (aDef != null) {
            ht = aDef.getProperties();
        }
        return ht;
    }

    public static Object getEntityAttributeProperty(Row row, String bcAttrName, String propName) {
        if (propName == null || bcAttrName == null || row == null) {
            return null;
        }
        Object propVal = null;
        AttributeDef aDef = getEntityAttributeDef(row, bcAttrName);
        if (aDef != null) {
            propVal = aDef.getProperty(propName);
        }
        return propVal;
    }

    public static String getAttributeProperty(AttributeDef aDef, String propName) {
        if (aDef == null || propName == null) {
            return null;
        }
        String propVal = null;
        if (aDef != null) {
            // The property value is cast to String, so this is meant for properties stored as
            // text.
            propVal = (aDef.getProperty(propName)) == null ? null : (String) aDef.getProperty(propName);
        }
        return propVal;
    }

    /**
     * Reads the entity-level "searchablePicklist" property and matches only an exact "Y"; the
     * ViewObject overload below decides from CONTROLTYPE instead.
     */
    public static boolean isInputLovAttribute(AttributeDef aDef) {
        boolean isInputLovAttribute = false;

        String inputLovAttr = getAttributeProperty(aDef, "searchablePicklist");
        if (inputLovAttr != null && inputLovAttr.equals("Y")) {
            isInputLovAttribute = true;
        }
        return isInputLovAttribute;
    }

    // This returns true is attribute is a dropdown-
    // if the attribute is not INPUTLOV
    // and Lookuptype is not null
    public static boolean isDropDown(AttributeDef aDef) {
        boolean isLOVDropDown = false;
        String attrPropLookupType = getAttributeProperty(aDef, "LookupType");
        String attrPropSearchablePicklist = getAttributeProperty(aDef, "searchablePicklist");

        // Example: LookupType "Lookup.Types" with searchablePicklist absent or "N" is a dropdown;
        // LookupType "  " (blank after trim) or searchablePicklist "Y" is not.
        if ((attrPropLookupType != null && !attrPropLookupType.trim().equals(""))
                && (attrPropSearchablePicklist == null || !attrPropSearchablePicklist.equals("Y"))) {
            isLOVDropDown = true;
        }
        return isLOVDropDown;
    }

    /**
     * Checks the definition's "ExtnCustom" property for an exact "Y".
     */
    public static boolean isCustomAttribute(AttributeDef aDef) {
        boolean isCustomAttribute = false;

        String customAttribute = getAttributeProperty(aDef, "ExtnCustom");
        if (customAttribute != null && customAttribute.equals("Y")) {
            isCustomAttribute = true;
        }
        return isCustomAttribute;
    }

    /**
     * Finds the view accessor named "LOVVA_For_" plus the attribute name, e.g.
     * "LOVVA_For_Country". It takes the first bound parameter's transient expression and strips
     * every single quote, so "'ABC'" becomes "ABC". It returns null when there is no accessor, no
     * parameter or no expression.
     */
    public static String getLookUpCode(ViewObject vo, String bcAttrName) {
        String lookupCode = null;
        ViewAccessorDef va = ((ViewObjectImpl) vo).lookupViewAccessorDef("LOVVA_For_" + bcAttrName);
        if (va != null && bcAttrName != null) {
            List paramList = va.getBoundParameterList();
            if (paramList != null && paramList.size() > 0) {
                VariableImpl bp = (VariableImpl) paramList.get(0);
                if (bp != null && bp.getTransientExpression() != null) {
                    lookupCode = (String) bp.getTransientExpression();
                    lookupCode = lookupCode.replaceAll("'", "");
                }
            }
        }
        return lookupCode;
    }

    /**
     * Looks the code up by its toString form in the values LookupUtils returns for the code found
     * by getLookUpCode; it returns null if any argument is null or the code has no entry.
     */
    public static Object getLookupMeaning(ViewObject vo, String bcAttrName, Object code) {
        Object meaning = null;
        if (vo != null && bcAttrName != null && code != null) {
            String lookupCode = OIMEOVOUtils.getLookUpCode(vo, bcAttrName);
            Map<String, String> lookupValues = LookupUtils.getLookupValues("*", lookupCode);
            meaning = lookupValues.get(code.toString());
        }
        return meaning;
    }

    /**
     * Decides from the view-level CONTROLTYPE property: only "input_text_lov" counts, unlike the
     * AttributeDef overload that reads searchablePicklist.
     */
    public static boolean isInputLovAttribute(ViewObject vo, String bcAttrName) {
        boolean isInputLOV = false;
        int index = vo.getAttributeIndexOf(bcAttrName);
        AttributeDef attrDef = vo.getAttributeDef(index);
        if (attrDef != null) {
            Object controlType = attrDef.getProperty("CONTROLTYPE");
            if (controlType != null && controlType.equals("input_text_lov")) {
                isInputLOV = true;
            }
        }
        return isInputLOV;
    }

    /**
     * A CONTROLTYPE of exactly "choice" marks an LOV attribute.
     */
    public static boolean isLovAttribute(ViewObject vo, String bcAttrName) {
        boolean isLOV = false;
        int index = vo.getAttributeIndexOf(bcAttrName);
        AttributeDef attrDef = vo.getAttributeDef(index);
        if (attrDef != null) {
            Object controlType = attrDef.getProperty("CONTROLTYPE");
            if (controlType != null && controlType.equals("choice")) {
                isLOV = true;
            }
        }
        return isLOV;
    }

    /**
     * Reads "ExtnCustom" from the view object's own attribute definition rather than the
     * entity-level one used by the AttributeDef overload.
     */
    public static boolean isCustomAttribute(ViewObject vo, String bcAttrName) {
        boolean isCustomAttr = false;
        int index = vo.getAttributeIndexOf(bcAttrName);
        AttributeDef attrDef = vo.getAttributeDef(index);
        if (attrDef != null) {
            Object controlType = attrDef.getProperty("ExtnCustom");
            if (controlType != null && controlType.equals("Y")) {
                isCustomAttr = true;
            }
        }
        return isCustomAttr;
    }

    /**
     * Turns a name into Java identifier form. Names shorter than two characters, and null, are
     * returned unchanged. Characters not allowed in identifiers are dropped, so "First Name"
     * becomes "FirstName" before the lowercase step.
     */
    public static String oimToBCName(String original) {

        if (original != null && original.length() >= 2) {

            StringBuilder buffer = new StringBuilder();

            for (char ch : original.toCharArray()) {
                if (0 == buffer.length()) {
                    if (Character.isJavaIdentifierStart(ch)) {
                        buffer.append(ch);
                    } else {
                        // A leading character that may appear inside but not start an identifier,
                        // such as a digit, gets an underscore before it: "1st" becomes "_1st". A
                        // leading character not allowed at all is dropped and the next one is
                        // tried as the start.
                        if (Character.isJavaIdentifierPart(ch)) { //if not allowed as start but still allowed as part
                            buffer.append('_');
                            buffer.append(ch);
                        }
                    }
                } else {
                    if (Character.isJavaIdentifierPart(ch)) {
                        buffer.append(ch);
                    }
                }
            }

            // Names containing "__c" after the first position keep their case, so "Dept__c" stays
            // "Dept__c". Otherwise only the first character is lowercased: "FirstName" becomes
            // "firstName".
            if (buffer.indexOf("__c") > 0) {
                return buffer.toString();
            }

            if (buffer.length() > 0) {
                buffer.replace(0, 1, buffer.substring(0, 1).toLowerCase());
            }
            return buffer.toString();
        }

        return original;
    }

    //This is a LOV UDF display attribute only if it has an LOV associated with it,
    //its entity attribute is of type String
    //and there is also an attribute named "AttributeName_Id__c"
    public static boolean isLOVUDFDisplayAttribute(ViewObjectImpl vo, String attrName) {

        if (vo == null || attrName == null) {
            return false;
        }
        String bcAttrName = attrName;
        // The key attribute is the display name plus "_Id__c", e.g. "Dept" pairs with
        // "Dept_Id__c"; both must exist in the view object.
        String bcIdAttrName = bcAttrName + "_Id__c";

        int displayAttrIdx = vo.getAttributeIndexOf(bcAttrName);
        int keyAttrIdx = vo.getAttributeIndexOf(bcIdAttrName);

        if (displayAttrIdx == -1 || keyAttrIdx == -1) {
            return false;
        }
        ViewAttributeDefImpl vDef = (ViewAttributeDefImpl) vo.getAttributeDef(displayAttrIdx);
        // The display attribute also needs an LOV name and an entity attribute whose Java type is
        // exactly String.
        if (vDef != null && vDef.getLOVName() != null && vDef.getEntityAttributeDef() != null &&
            vDef.getEntityAttributeDef().getJavaType().equals(String.class)) {
            return true;
        }
        return false;
    }

    /**
     * Records how many bulk items were left unprocessed. With a total of 10 and index 3 the count
     * is 7; index 0 also sets the no-item marker. A total that does not exceed the index leaves
     * the exception unchanged.
     */
    public static OIMRuntimeException addPropertyToException(OIMRuntimeException ex, int totalBulkCount, int currIdex) {
        if ((totalBulkCount - currIdex) > 0) {
            ex.setProperty("BULK_ERROR_COUNT_NOT_PROCESSED", (totalBulkCount - currIdex));
            if (currIdex == 0)
                ex.setProperty("BULK_ERROR_NOT_PROCESSED_ANY_ITEM", "BULK_ERROR_NOT_PROCESSED_ANY_ITEM");
        }
        return ex;
    }

    public static List toListFromMvaJson(String jsonString, String adfDataType) {
        List list = new ArrayList<String>();
        if (jsonString == null || jsonString.isEmpty()) {
            return list;
        }
        // The bracket check is on the untrimmed text, so input with leading spaces is returned as
        // a single-element list holding the whole string.
        if (!jsonString.startsWith("[")) {
            list.add(jsonString);
            return list;
        }
        
        // Example: ["b","a"] loses its brackets to "b","a", splits on commas, has each item's
        // quotes stripped and sorts to [a, b].
        String csvString = jsonString.trim().substring(1, jsonString.trim().length() - 1);//remove first and lsat "[]"
        String[] valueArr = csvString.split(",");
        if (valueArr != null) {

            for (String val : valueArr) {
                if (val == null || val.trim().length() < 2) {
                    continue;
                }

                // Drops the first and last character of each trimmed item, which are assumed to be
                // its quotes; blank and one-character items are skipped.
                list.add(val.trim().substring(1, val.trim().length() - 1));//remove first and last ""

            }
        }
        // Sorting by natural order makes the result independent of the order stored in the JSON.
        Collections.sort(list);
        return list;
    }

    //Sorts the given list in place and builds a JSON array of its non-blank String values.
    public static String toMvaJsonFromList(List valueList, AttributeDef attrDef) {

        if (valueList == null || valueList.isEmpty())
            return null;
        // Sorting by toString with nulls first lets mixed or null elements be ordered without a
        // ClassCastException; nulls and non-strings are then skipped by the loop.
        Collections.sort(valueList, Comparator.nullsFirst(Comparator.comparing(Object::toString)));
        // Every kept value is prefixed with a comma, and the first comma is later replaced by "[".
        // Example: [b, a] gives ,"a","b" and then ["a","b"]. If no value is kept, the empty
        // builder becomes "[]".
        StringBuilder csvStringBuilder = new StringBuilder();
        for (Object valueObj : valueList) {

            if (!(valueObj instanceof String) || valueObj.toString().trim().isEmpty()) {
                continue;
            }
            csvStringBuilder.append(",").append("\"").append((String) valueObj).append("\"");
        }
        
        //["val1","val2"]
        return csvStringBuilder.replace(0, 1, "[").append("]").toString();

    }
}
