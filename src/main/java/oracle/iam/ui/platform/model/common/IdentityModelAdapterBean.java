/*
 * Adapts an Identity held by a subclass to the attribute-map model of MapModelAdapterBean. It
 * answers that base class's type questions from the config manager's attribute definitions for the
 * entity type the subclass names. Each type check and getLookUpType look up one definition through
 * getAttributeDefinition, which loads the whole map on first use and caches it in this bean. An
 * unknown attribute gives false or null. Reads come straight from the identity's attributes, while
 * writes go through setAttribute, which converts each value to the backend form before storing it
 * on the identity.
 */
package oracle.iam.ui.platform.model.common;

import java.util.Map;

import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.entitymgr.vo.MultiValueDeltaSet;
import oracle.iam.platform.entitymgr.vo.MultiValueSet;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.jbo.Row;

public abstract class IdentityModelAdapterBean extends MapModelAdapterBean {

    private static final long serialVersionUID = 1L;
    /**
     * Stays null until the first definition lookup. A failed load leaves it null, so the next
     * lookup tries again.
     */
    private Map<String, AttributeDefinition> attributeDefinitions = null;

    public IdentityModelAdapterBean() {
    }

    public IdentityModelAdapterBean(Row row) {
        super(row);
    }

    public IdentityModelAdapterBean(Row row, boolean deferChildren) {
        super(row, deferChildren);
    }

    /**
     * Subclasses supply the identity that backs this bean's attributes and the entity type whose
     * definitions are loaded. getEntityType must be able to answer before any attribute is read or
     * written.
     */
    public abstract void setIdentity(Identity user);

    public abstract Identity getIdentity();

    public abstract Constants.Entity getEntityType();

    /**
     * An attribute counts as boolean when its display type matches CHECKBOX, ignoring case.
     * setAttribute relies on this check to store 1 or 0.
     */
    @Override
    protected boolean isBooleanAttribute(String attrName) {
        AttributeDefinition attrDef = getAttributeDefinition(attrName);
        if (attrDef != null) {
            String displayType = attrDef.getDisplayType();
            return Constants.DisplayType.CHECKBOX.toString().equalsIgnoreCase(displayType);
        }
        return false;
    }

    @Override
    protected boolean isLOVAttribute(String attrName) {
        AttributeDefinition attrDef = getAttributeDefinition(attrName);
        if (attrDef != null) {
            String displayType = attrDef.getDisplayType();
            return Constants.DisplayType.LOV.toString().equalsIgnoreCase(displayType);
        }
        return false;
    }

    @Override
    protected boolean isMLSAttribute(String attrName) {
        AttributeDefinition attrDef = getAttributeDefinition(attrName);
        if (attrDef != null) {
            return attrDef.isMLS();
        }
        return false;
    }

    /**
     * A multi-represented attribute counts only when isFAEnabled() also returns true. In the same
     * way, a multi-valued attribute below counts only when isXEEnabled() does.
     */
    @Override
    protected boolean isMRAttribute(String attrName) {
        AttributeDefinition attrDef = getAttributeDefinition(attrName);
        if (attrDef != null) {
            return attrDef.isMultiRepresented() && isFAEnabled();
        }
        return false;
    }

    @Override
    protected boolean isMVAAttribute(String attrName) {
        AttributeDefinition attrDef = getAttributeDefinition(attrName);
        if (attrDef != null) {
            return attrDef.isMultiValued() && isXEEnabled();
        }
        return false;
    }

    @Override
    protected boolean isCustomAttribute(String attrName) {
        AttributeDefinition attrDef = getAttributeDefinition(attrName);
        if (attrDef != null) {
            return attrDef.isCustomAttribute();
        }
        return false;
    }

    /**
     * A null display type is treated as not a date, and only DATE_ONLY matches.
     */
    @Override
    protected boolean isDateAttribute(String attrName) {
        boolean isDateType = false;
        AttributeDefinition attrDef = getAttributeDefinition(attrName);
        if (attrDef != null) {
            String displayType = attrDef.getDisplayType();
            isDateType = displayType != null ? 
                Constants.DisplayType.DATE_ONLY.toString().equalsIgnoreCase(displayType) : 
                         false;
        }
        return isDateType;
    }

    @Override
    protected String getLookUpType(String attrName) {
        String lookUpType = null;
        AttributeDefinition attrDef = getAttributeDefinition(attrName);
        if (attrDef != null) {
            lookUpType = attrDef.getLookupCode();
        }
        return lookUpType;
    }

    // Attribute definitions of the entity type are loaded once and cached.
    private AttributeDefinition getAttributeDefinition(String attrName) {
        try {
            if (attributeDefinitions==null) {
                attributeDefinitions =
                        OIMClientFactory.getConfigManager().getAttributes(getEntityType());
            }
            // A name absent from the definitions gives null here, which the overrides above turn
            // into false or a null lookup type.
            return attributeDefinitions.get(attrName);
        } catch (NoSuchEntityException e) {
            // Each config exception is wrapped, and its own message becomes the
            // OIMRuntimeException message.
            throw new OIMRuntimeException(e.getMessage(), e);
        } catch (AccessDeniedException e) {
            throw new OIMRuntimeException(e.getMessage(), e);
        } catch (ConfigManagerException e) {
            throw new OIMRuntimeException(e.getMessage(), e);
        }

    }

    /**
     * The map is fetched from getIdentity() on every call, so replacing the identity through
     * setIdentity changes what this returns.
     */
    @Override
    public Map<String, Object> getAttributeMap() {
        return getIdentity().getAttributes();
    }

    /**
     * Converts the value according to the attribute's kind before storing it. Booleans become the
     * string 1 or 0, multi-valued attributes keep their set objects, and everything else goes
     * through getCastedValue with the definition's backend type.
     */
    @Override
    public void setAttribute(String key, Object value) {
        // The key must have a definition, because its type is read before any branch is taken.
        AttributeDefinition adef = getAttributeDefinition(key);
        String oimDataType = adef.getType();
        Object valueCastedToOimDataType = null;
        if (isBooleanAttribute(key)) {
            // A null boolean is first replaced by 0. Then a value the converter reads as true is
            // stored as 1, and anything else as 0.
            value = value != null ? value : "0";
            valueCastedToOimDataType =
                    convertBackendValueToBoolean(value.toString()) ? "1" : "0";
        } else {
            if (isMVAAttribute(key)) {
                // A value that is neither a MultiValueSet nor a MultiValueDeltaSet is logged, and
                // the value stored on the identity stays null.
                if (!(value instanceof MultiValueSet) &&
                    !(value instanceof MultiValueDeltaSet)) {
                    logger.severe("MVA value not instance of MultiValueSet or MultiValueDeltaSet.");
                } else {
                    valueCastedToOimDataType = value;
                }
            } else {
                valueCastedToOimDataType =
                        getCastedValue(value, oimDataType);
            }
        }
        getIdentity().setAttribute(key, valueCastedToOimDataType);
    }

}
