/*
 * Copies a map of attribute values into a programmatic view row, resolving stored keys and codes
 * to display text along the way. On create operations it first seeds entity default values, then
 * writes each map entry to its view attribute, translating unknown keys through entity
 * oimRefAttrName properties. Lookup values get display text in an "_Id__c" or "lov_ds_" companion
 * attribute, and organization and manager keys are resolved through the user and organization
 * managers. When an attribute has an entry in the modified-attribute map, that earlier value
 * becomes a TOOLTIP property on an attribute definition. Manager calls use the request's operation
 * context when the row belongs to an actual request.
 */
package oracle.iam.ui.platform.model.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.request.api.RequestService;
import oracle.iam.ui.platform.utils.LookupUtils;
import oracle.iam.ui.platform.utils.OIMEOVOUtils;
import oracle.jbo.Row;
import oracle.jbo.common.VariableImpl;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.ViewAccessorDef;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

public class OIMGenericResourceModelAdapterBean extends MapModelAdapterBean {
	
	private static final long serialVersionUID = 7567730376897187092L;
	private final static String LOV_DATA_FILTER = "LOV_DATA_FILTER";
	
	/**
	 * Keyed by the attribute name as it appears in the attribute map, not the translated view
	 * name; a non-null entry marks the attribute as changed and holds its earlier value, which
	 * toViewRowImpl turns into a TOOLTIP.
	 */
	private Map<String, Object>	modifiedAttributeMap = new HashMap<String,Object>();
	/**
	 * Only stored and returned through the accessors; toViewRowImpl does not read it.
	 */
	private Map<String, List<MapModelAdapterBean>> childBeans = new HashMap<String, List<MapModelAdapterBean>>();
	private Map<String, AttributeDefinition> attributeDefinitions = null;

	
    public OIMGenericResourceModelAdapterBean(Row dao, boolean setOnly) {
        super(dao, setOnly);
    }

    public OIMGenericResourceModelAdapterBean(Row dao) {
        super(dao);
    }

    public OIMGenericResourceModelAdapterBean() {
        super();
    }
	
	/**
	 * Works in two passes: create-only default seeding, then copying of every map key. The second
	 * pass writes later, so a passed value replaces a default seeded at the same index.
	 */
	@Override
	public void toViewRowImpl(ViewObjectImpl vo, ViewRowImpl vr) {
		
		// Populate default values for create operations
		if(isCreateOperation()) {
			ViewAttributeDefImpl[] attrDefs = (ViewAttributeDefImpl[])vo.getAttributeDefs();
			for(ViewAttributeDefImpl attrDef:attrDefs) {
				// Only entity-backed attributes carry defaults; transient view attributes are
				// skipped.
				if(attrDef.getEntityAttributeDef() != null) {
					Object defValue = attrDef.getEntityAttributeDef().getDefaultValue();
					if(defValue != null) {
						// For a lookup display attribute the default is a lookup code, so the code
						// and its display text are written separately. The lookup type is the
						// first bound parameter's transient expression on the accessor
						// "LOVVA_For_<name>".
						if (OIMEOVOUtils.isLOVUDFDisplayAttribute(vo, attrDef.getName())) {
							ViewAccessorDef va = vo.lookupViewAccessorDef("LOVVA_For_"+attrDef.getName());
							if(va != null) {
								Object value = null;
								List paramList = va.getBoundParameterList();
								String lookupCode = null;
								if (paramList != null && paramList.size()>0) {
									VariableImpl bp = ((VariableImpl)paramList.get(0));
									if(bp != null && bp.getTransientExpression() != null) {
										lookupCode = bp.getTransientExpression();
										Map<String, String> valMap = null;
									    if (lookupCode != null && defValue != null) {
									        // The expression holds the lookup type in single
									        // quotes; for example 'ABC' becomes ABC.
									        lookupCode = lookupCode.replaceAll("'", ""); 
									        valMap =
									                LookupUtils.getLookupValuesFilteredByCodeKey(defValue.toString(),
									                                                             lookupCode);
									    }  
									  if (valMap != null) {
										  // valMap maps code to display text; if the code has no
										  // entry, neither the id attribute nor the display
										  // attribute receives a default.
										  value = valMap.get(defValue);
										  if(value != null) {
											  // Set actual default key to the Id Attribute
											  String idAttrName = attrDef.getName() + "_Id__c";
											  int idx = vo.getAttributeIndexOf(idAttrName);
											  if(idx != -1)
												  ((OIMProgrammaticVO)vo).populateAttribute(vr,idx, defValue); 
											  
											  // Set actual display name to the inputText Attribute 
											  ((OIMProgrammaticVO)vo).populateAttribute(vr, attrDef.getIndex(), value);  
										  }
									  }  
								  }
								}
							}
						}
						else
							((OIMProgrammaticVO)vo).populateAttribute(vr, attrDef.getIndex(), defValue);  
					}
				}
			}	   	         
		}
		
		// Maps external reference names to view attribute names, used below when a map key is not
		// itself a view attribute.
		Map<String,String> dispAttrMap = getDisplayNameAttrMap(vo);
		// The user is fetched once, before the loop, and only when usr_key is present; it serves
		// every organization lookup in the loop.
		Object usrKey = getAttributeMap().get("usr_key");
		OperationContext operationContext = getRequestOperationContext();
		// A null context is allowed here; getUserDetails then uses the overload without a context.
		if(operationContext == null) {
			logger.log(ADFLogger.TRACE, "Operation Context is null");
		}
		User user = null;
		if(usrKey != null)
			user = getUserDetails(usrKey.toString(), operationContext);
		
		for(String attrName:getAttributeKeys()) {
			// origAttrName keeps the map's own key, because the modified-attribute map is keyed by
			// it even after attrName is translated.
			String origAttrName = attrName;
			Object attributeValue = getAttributeMap().get(attrName);
			boolean isAttributeModified = false;
			AttributeDefImpl attrDef = null;
			int index = vo.getAttributeIndexOf(attrName);
			
			// For example, on userVO the key "Organization" is not an attribute, so it is
			// translated to act_key__c and its index looked up again.
			if (index < 0) {
				attrName = dispAttrMap.get(attrName);
				index = vo.getAttributeIndexOf(attrName);
			}
			if(index >= 0) {				
					// When an "<attr>_Id__c" companion exists, the raw code goes there and the
					// display text comes back to be written to the attribute itself.
					attributeValue = getInputTextLOVDisplayValue(vo,vr, attrName, attributeValue);
				
				// Set passed value to the actual attribute
				attrDef = (AttributeDefImpl)vo.findAttributeDef(attrName); 
				AttributeDefImpl entityAttrDef = ((ViewAttributeDefImpl)attrDef).getEntityAttributeDef();
				
				boolean isBooleanAttribute = false;
			    // Checkbox entity attributes are converted with the inherited
			    // convertBackendValueToBoolean before being written.
			    if(entityAttrDef.getProperty("AttributeType") != null && 
			       entityAttrDef.getProperty("AttributeType").toString().equalsIgnoreCase("Checkbox") && 
			       attributeValue != null) {
			    isBooleanAttribute = true;
			    attributeValue = convertBackendValueToBoolean(attributeValue.toString());
			  }
				
				
				((OIMProgrammaticVO)vo).populateAttribute(vr, index, attributeValue);  
				
				isAttributeModified = (getModifiedAttributeMap() != null && 
											  getModifiedAttributeMap().get(origAttrName) != null);
				
				if(isAttributeModified) {
				// Earlier checkbox values pass through getBooleanValue, so a stored "1" shows as
				// "true" in the tooltip.
				if(isBooleanAttribute) {
										Object val=  getBooleanValue(getModifiedAttributeMap().get(origAttrName)); 
										attrDef.setProperty("TOOLTIP", val);
									} else
				attrDef.setProperty("TOOLTIP", getModifiedAttributeMap().get(origAttrName));
				}
				
				Object value = null;
				
				// Populate display value of lookupURI attribute
				if(!(!(attrName.equalsIgnoreCase("act_key__c") 
					   || 
					   attrName.equalsIgnoreCase("usr_manager_key__c")) 
					 || 
					 attributeValue == null)) {
					
				if (attrName.equalsIgnoreCase("act_key__c")) {
					// A changed organization key is resolved directly through OrganizationManager,
					// because the prefetched user's Organization Name belongs to the stored record
					// and would not match the new key.
					if(isAttributeModified)
						value = getOrganizationNameFromOrgMgr(attributeValue.toString(), operationContext);
					else
						value = getOrgDisplayNameFromUsrMgr(user, operationContext, attributeValue.toString());
				} else {
					value = getUserName(attributeValue.toString(), operationContext);
				}				
					
				if(isAttributeModified) {
					Object oldValue = null;
					Object encodedValue = getModifiedAttributeMap().get(origAttrName);
					// From here the tooltip goes on the "lov_ds_" display attribute's definition
					// rather than on the key attribute's.
					attrDef = (AttributeDefImpl)vo.findAttributeDef("lov_ds_"+attrName); 
								
					// With a prefetched user this yields the user's stored organization name;
					// without one, the earlier key is resolved through OrganizationManager.
					if(attrName.equalsIgnoreCase("act_key__c"))
						oldValue = getOrgDisplayNameFromUsrMgr(user, operationContext, encodedValue.toString());
					else
						oldValue = getUserName(encodedValue.toString(), operationContext);
					// Falls back to the raw previous key when no display name could be resolved.
					// The helpers give "" or "-" for a key they cannot resolve.
					Object toolTip = (oldValue != null && !"".equals(oldValue) && !"-".equals(oldValue)) ? oldValue : encodedValue;
					attrDef.setProperty("TOOLTIP", toolTip);
				}
				
				if(value != null) {
					index = vo.getAttributeIndexOf("lov_ds_"+attrName);
					if(index >= 0) {
						((OIMProgrammaticVO)vo).populateAttribute(vr, index, value);
					}
				}
				
				// Skips the generic lookup handling below for the two reference attributes.
				continue;
				}
				
				// Generic lookup attributes use the accessor "LOVVA_For_lov_ds_<attr>", and only a
				// first bound parameter named Bind_LookupType is honoured.
				ViewAccessorDef va = vo.lookupViewAccessorDef("LOVVA_For_lov_ds_"+attrName);
				if(va != null && attributeValue != null) {
					List paramList = va.getBoundParameterList();
					String lookupCode = null;
					Object oldValue = null;
					Object encodedValue = getModifiedAttributeMap().get(origAttrName);	
					if (paramList != null && paramList.size()>0) {
						VariableImpl bp = ((VariableImpl)paramList.get(0));
						if(bp != null) {
							if(bp.getName().equalsIgnoreCase("Bind_LookupType") && bp.getTransientExpression() != null) {
								lookupCode = bp.getTransientExpression();
								Map<String, String> valMap = null;
								if (lookupCode != null) {
									lookupCode = lookupCode.replaceAll("'", ""); 
									// All values of the lookup type are fetched with "*" and
									// scanned for one equal to attributeValue; the display
									// attribute receives that equal value.
									valMap = LookupUtils.getLookupValues("*", lookupCode);
								}
							if (valMap != null) {
								 Collection col = valMap.values(); 
								 if(col != null && col.size() > 0) {
									 Iterator it = col.iterator();
									 // If no value matches, value is left null and nothing is
									 // written to the display attribute.
									 while(it.hasNext()){
										 value = it.next();
										 if(value.equals(attributeValue)){
											 break;
										 }
										 value = null;
									 }
								 } 
							}
							if(isAttributeModified) {
								// encodedValue is non-null here because isAttributeModified
								// requires a non-null entry; an earlier code that is absent from
								// the lookup is shown as is.
								Map<String, String> lookupValuesMap = 
							         LookupUtils.getLookupValuesFilteredByCodeKey(encodedValue.toString(),
							                                                     lookupCode);
							      oldValue =
							          lookupValuesMap.get(encodedValue.toString()) != null ? lookupValuesMap.get(encodedValue.toString()) :
							        		 encodedValue;
								  attrDef.setProperty("TOOLTIP", oldValue);
							 }
							}
						}
					}
				if(value != null) {
					index = vo.getAttributeIndexOf("lov_ds_"+attrName);
					if(index >= 0) {
					  ((OIMProgrammaticVO)vo).populateAttribute(vr, index, value);
					}
				    }
				}
    	}
		
	}
	
	}
	/**
	 * Only User rows and ApplicationInstance or Entitlement rows can count as create; any other
	 * rowType returns false.
	 */
	private boolean isCreateOperation(){

		boolean create = false;
		
		//TODO: Define all string literals used to distinguish Object Instances
		Object rowType = getAttributeMap().get("rowType");
		if(OIMType.User.getValue().equals(rowType)) { 
			//User
			Object ID = getAttributeMap().get("ID");
			Object requestId = getAttributeMap().get("requestId");
			// For example, ID "-1" with no requestId is a create, while ID "-1" with requestId
			// "42" is not.
			if(ID == null || ("-1".equals(ID) && requestId == null)) {
				create = true;
			}
		}else if(OIMType.ApplicationInstance.getValue().equals(rowType) || 
				OIMType.Entitlement.getValue().equals(rowType)){
			//Accounts/Entitlement
			Object operation = getAttributeMap().get("operation");
			if("CREATE".equals(operation)) {
				create = true;
			}
		}
		
		return create;
	} 
	
	/**
	 * Returns the stored request's context only for a real request id outside ACCOUNT_VIEW and
	 * ACCOUNT_UPDATE; a requestId of "-1" or any exception while fetching yields null.
	 */
	private OperationContext getRequestOperationContext(){
		
		OperationContext operationContext = null;
		Object requestId = getAttributeMap().get("requestId");
		Object operation = getAttributeMap().get("operation");
		
		// Request operation context is used only for requests and not for ACCOUNT_VIEW or ACCOUNT_UPDATE
		if(!(requestId == null || "-1".equals(requestId) || "ACCOUNT_VIEW".equals(operation) || "ACCOUNT_UPDATE".equals(operation))) {
			RequestService reqService = OIMClientFactory.getRequestService();
			try {
			  if(reqService == null)
				logger.log(ADFLogger.TRACE, "reqService is null");
				
			  if(reqService.getBasicRequestData(requestId.toString()) == null)
				logger.log(ADFLogger.TRACE, "getBasicRequestData returns null");
				
			  operationContext = reqService.getBasicRequestData(requestId.toString()).getRequestContext();
			} catch(Exception e) {
				logger.log(ADFLogger.ERROR, "Error while trying to get requestData : " + e);
			}
		}
		return operationContext;
	}

	/**
	 * When a user was fetched, attrValue is ignored and the user's stored Organization Name is
	 * returned; the key is used only when no user is available.
	 */
	private Object getOrgDisplayNameFromUsrMgr(User usr, OperationContext operationContext, String attrValue) {
		return
			null != usr ?
				usr.getAttribute("Organization Name") :
			  getOrganizationNameFromOrgMgr(attrValue, operationContext);
	}
	
	/**
	 * Keys are oimRefAttrName property values and values are view attribute names; for a repeated
	 * property value, the last attribute wins.
	 */
	private Map<String,String> getDisplayNameAttrMap(ViewObjectImpl vo) {
        Map<String,String> retMap = new HashMap<String,String>();
        oracle.jbo.AttributeDef[] attrDefs = vo.getAttributeDefs();
        for(oracle.jbo.AttributeDef attrDef:attrDefs) {
            String label = 
              getEntityPropertyName((ViewAttributeDefImpl)attrDef, "oimRefAttrName");
            if(label != null) {
                retMap.put(label, attrDef.getName());
            }
        }
		
		// Reference attributes for users are hardcoded
		if(vo.getName().equals("userVO")) {
		  // These puts run after the property loop, so they replace any property-derived entry
		  // with the same key.
		  retMap.put("Organization", "act_key__c");
		  retMap.put("User Manager", "usr_manager_key__c");
		}
		return retMap;
	}
	
	private String getEntityPropertyName(ViewAttributeDefImpl attrDef, String propertyName) {
    	 String retName = null;
         if(attrDef == null) return retName;
         AttributeDefImpl entDef = attrDef.getEntityAttributeDef();
         if(entDef != null && entDef.getProperty(propertyName) != null) {
             retName = (String)entDef.getProperty(propertyName);    
         }
         return retName;    	 
     }	
	
	/**
	 * Returns "-" when the lookup throws, including a failure on a null organization, and null
	 * when the attributes have no Organization Name.
	 */
	private String getOrganizationNameFromOrgMgr(String orgKey, OperationContext operationContext) {
		String organizationName = "-"; 		
		OrganizationManager orgManager = OIMClientFactory.getOrganizationManager();;
		Organization org = null;
		try {
			org = orgManager.getDetails(orgKey,  null, false, operationContext);
			HashMap<String, Object> orgAttributes = org.getAttributes();
			organizationName = (String)orgAttributes.get("Organization Name");
		} catch (OrganizationManagerException e) {			
			logger.log(ADFLogger.ERROR, "OrganizationManagerException : " + e);
		} catch (Exception e) {
			logger.log(ADFLogger.ERROR, "Exception while getting organization for user: " + e);
		}
		return organizationName;
	}
	
	private User getUserDetails(String usrKey, OperationContext operationContext) {
		//This is used to get user details and then get value of organization name
		UserManager userManager = OIMClientFactory.getUserManager();
		
		// Only the organization name and display name are requested, which is all the callers
		// read.
		Set<String> retAttributes = new HashSet<String>();
		retAttributes.add("Organization Name");
		retAttributes.add(UserManagerConstants.AttributeName.DISPLAYNAME.getId());
		
		User usr = null;
		try {
			// The overload is chosen by whether a context exists; any exception is logged and null
			// returned.
			usr = null == operationContext ? 
			          userManager.getDetails(usrKey, retAttributes, false) :
			          userManager.getDetails(usrKey, retAttributes, false, operationContext);
		} catch (UserManagerException e) {			
			logger.log(ADFLogger.ERROR, "UserManagerException : " + e);
		} catch (Exception e) {
			logger.log(ADFLogger.ERROR, "Exception while getting user: " + e);
		}
		return usr;
	}
	
	// Returns the base display name of the user, "-" for key "-", otherwise an empty string if not found.
	private String getUserName(String usrKey, OperationContext operationContext) {
		String userDisplayName = "-".equals(usrKey) ? "-" : "";
		
		User usr = getUserDetails(usrKey, operationContext);
		if(null != usr) {
			HashMap<String, Object> userAttributes = usr.getAttributes();
			Object mv = userAttributes.get(UserManagerConstants.AttributeName.DISPLAYNAME.getId());
			// The display name is stored as a map keyed by locale variant; only its "base" entry
			// is used, and a non-map value leaves the default.
			if(mv instanceof Map) {
				userDisplayName = (String)((Map)mv).get("base");
			}
		}
		
		return userDisplayName;
	}
	
	/**
	 * Carries modifications made (in the context of default value population during REST/Composite service invocation)
	 * to attributes for which values are passed.
	 * 
	 * @param map the modified attributes
	 */
	public void setModifiedAttributeMap(Map<String,Object> map) {
		modifiedAttributeMap = map;
	}

	/**
	 * Returns attributes modified during UI type conversion in the context of default population.
	 * 
	 * @return the modified attributes
	 */
	public Map<String, Object> getModifiedAttributeMap() {
		return modifiedAttributeMap;
	}
	
	public void setChildBeans(Map<String,List<MapModelAdapterBean>> beans) {
		childBeans = beans;
	}

	public Map<String,List<MapModelAdapterBean>> getChildBeans() {
		return childBeans;
	} 
	
    /**
     * If the view has no "<attr>_Id__c" attribute, the value comes back unchanged and nothing is
     * written. If a lookup map is found but lacks the value, null comes back, and the caller
     * writes null to the attribute.
     */
    private Object getInputTextLOVDisplayValue(ViewObjectImpl vo, ViewRowImpl vr, String attrName, Object value){
    		String idAttrName = attrName + "_Id__c";
			int index = vo.getAttributeIndexOf(idAttrName);  
    	    if(index < 0)
    	    	return value;
			((OIMProgrammaticVO)vo).populateAttribute(vr, index, value);  
			ViewAccessorDef va = vo.lookupViewAccessorDef("LOVVA_For_"+attrName);
			if(va != null && value != null) {
				List paramList = va.getBoundParameterList();
				String lookupCode = null;
				if (paramList != null && paramList.size()>0) {
					VariableImpl bp = ((VariableImpl)paramList.get(0));
					if(bp != null && bp.getTransientExpression() != null) {
						lookupCode = bp.getTransientExpression();
					Map<String, String> valMap = null;
				if (lookupCode != null) {
					lookupCode = lookupCode.replaceAll("'", ""); 
                    // Resolve display names for the lookup code value(s)
			    	boolean isMVALOVJsonValue = (value instanceof String) &&  
						    ((String)value).startsWith("[\"") && ((String)value).endsWith("\"]"); 		
					if (isMVALOVJsonValue)
					    valMap = LookupUtils.getLookupDisplayValuesForValueJson(value.toString(), lookupCode, ADFContext.getCurrent().getLocale());
					else
				    	valMap = LookupUtils.getLookupValuesFilteredByCodeKey(value.toString(), lookupCode); 
			    }
			    if (valMap != null) 
					 value = valMap.get(value);
				}
			}
		}
			return value;	
	}	
  
    /**
     * Maps the strings "1" and "0" to "true" and "false"; any other value, including a Boolean,
     * comes back unchanged.
     */
    private Object getBooleanValue(Object value) { 
		Object retVal =  value;
		if (value instanceof String && (value.equals("1") || value.equals("0")))
		  retVal = value.equals("1")?"true":"false";
		
		return retVal;
	}

}
