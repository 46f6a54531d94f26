/*
 * Builds a one-row model bean whose attribute map holds the current, requested or profile-default
 * values of a user, an application instance account or an entitlement, for a form that creates,
 * edits, views or approves a request. search decodes rowType, ID and requestId from the criteria
 * and picks one loader. Each loader either builds a RequestData and lets RequestUtil prepopulate
 * it, reads a stored Request, or reads a request profile. Loaders write into the bean held in
 * result: plain values go to its attribute map, child-table rows become child beans, and values
 * that differ from the current state go to its modified-attribute map. search must therefore run
 * before any loader, and requestIdCache carries the decoded request id from search into the MODIFY
 * loaders.
 */
package oracle.iam.ui.platform.model.common;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.NoRequestPermissionException;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestContext;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.requestprofile.api.RequestProfileService;
import oracle.iam.requestprofile.exception.RequestProfileServiceException;
import oracle.iam.requestprofile.vo.RequestProfile;
import oracle.iam.requestprofile.vo.RequestProfileEntity;
import oracle.iam.requestprofile.vo.RequestProfileEntityAttribute;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.utils.OIMEOVOUtils;
import oracle.iam.ui.platform.utils.OIMUtils;
import oracle.iam.ui.platform.utils.RequestUtil;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

/**
 * State from the latest search lives in result and requestIdCache, and the private loaders read
 * those fields instead of taking them as parameters.
 */
public class OIMGenericResourceDataProvider extends AbstractDataProvider<MapModelAdapterBean> {

	private static final long serialVersionUID = 1L;
	protected static ADFLogger logger = LoggerUtils.createLogger();

	/**
	 * Null unless the current search's requestId used the "::" form. getEntityAttrMapFromRequest
	 * sets it back to null before it reloads an entitlement.
	 */
	private String requestIdCache = null;

	/**
	 * The single bean built by the latest search. Loaders cast it to
	 * OIMGenericResourceModelAdapterBean to reach its modified-attribute map and child beans, so
	 * it must be set before they run.
	 */
	private MapModelAdapterBean result = null;

	/**
	 * Data only flows out through search: create, update and delete leave the bean as it is,
	 * exists always answers false and lookup returns null.
	 */
	@Override
	public void create(MapModelAdapterBean e) {
	}

	@Override
	public void update(MapModelAdapterBean e) {
	}

	@Override
	public void delete(MapModelAdapterBean e) {
	}

	@Override
	public boolean exists(MapModelAdapterBean e) {
		return false;
	}

	@Override
	public MapModelAdapterBean lookup(MapModelAdapterBean mab) {
		return null;
	}

	/**
	 * Always returns a one-element list holding the bean in result. Example: rowType
	 * ApplicationInstance, ID 42 and requestId "123::APPROVAL_UPDATE::5::6" give request id 123,
	 * operation APPROVAL_UPDATE and beneficiary keys [5, 6]. requestIdCache becomes 123, and the
	 * dispatch reaches getAttributeMapFromRequest, which reads request 123.
	 */
	@Override
	public List<MapModelAdapterBean> search(SearchCriteria searchCriteria, Set<String> retAttrs,
			HashMap<String, Object> configParams) {
		List<MapModelAdapterBean> results = new ArrayList<MapModelAdapterBean>();
		result = new OIMGenericResourceModelAdapterBean();
		result.setAttribute("ID", "-1"); // used as key for creation mode
		results.add(result);
		// Without criteria the caller gets the bean with ID "-1" and an empty attribute map.
		if (searchCriteria == null) {
			return results;
		}
		// Each criterion is looked up by attribute name, and its second argument is taken as the
		// value.
		SearchCriteria scEntityType = this.getAttrCriteria(searchCriteria, "rowType");
		SearchCriteria scEntityKey = this.getAttrCriteria(searchCriteria, "ID");
		SearchCriteria scRequestId = this.getAttrCriteria(searchCriteria, "requestId");
		String entityType = null;
		String entityKey = null;
		String requestId = null;
		String profileName = null;

		if (scEntityType != null) {
			Object o = scEntityType.getSecondArgument();
			if (o != null) {
				entityType = o.toString();
				result.setAttribute("rowType", entityType);
			}
		}
		// A supplied ID replaces the "-1" creation key. Without one the bean keeps "-1".
		if (scEntityKey != null) {
			Object o = scEntityKey.getSecondArgument();
			if (o != null) {
				entityKey = o.toString();
				result.setAttribute("ID", entityKey);
			}
		}
		if (scRequestId != null) {
			Object o = scRequestId.getSecondArgument();
			if (o != null) {
				requestId = o.toString();
				result.setAttribute("requestId", requestId);
			}
		}
		// A requestId with neither "::" nor "@@" keeps this default operation.
		String operation = "APPROVAL_UPDATE";
		List<String> beneficiaryKeys = null;
		requestIdCache = null;
		if (requestId != null && requestId.contains("::")) {
			// The limit of 3 keeps every key after the operation in the third part. Example:
			// "123::X::5::6" splits into "123", "X" and "5::6", and splitBeneficiaryKeys then
			// yields [5, 6].
			String[] splitStr = requestId.split("::", 3);
			requestId = splitStr[0];
			operation = splitStr[1];
			if (OIMType.ApplicationInstance.toString().equals(entityType))
				beneficiaryKeys = splitStr.length == 3 ? splitBeneficiaryKeys(splitStr[2]) : null;
			// requestIdCache is kept on the instance and read later by getAppInstanceAttrMap and
			// getEntitlementAttrMap. It then takes the place of entityKey as the key being
			// modified. Each search clears it first, so it holds only this search's request id.
			requestIdCache = requestId;
			// Overwrites the raw value set above, so the bean holds "123" rather than "123::X".
			result.setAttribute("requestId", requestId);
			result.setAttribute("operation", operation);
		} else if (requestId != null && requestId.contains("@@")) {
			String[] splitStr = requestId.split("@@");
			profileName = splitStr[1];
			requestId = splitStr[0];
			if (OIMType.ApplicationInstance.toString().equals(entityType))
				beneficiaryKeys = splitStr.length == 3 ? splitBeneficiaryKeys(splitStr[2]) : null;
			operation = "CREATE";
			result.setAttribute("requestId", requestId);
			result.setAttribute("operation", operation);
		}
		Map<String, Object> attrMap = new HashMap<String, Object>();
		// The checks run in a fixed order: profile first, then the draft-modify operation, then
		// account update or view, then a request id, and last the key-based default. A profile
		// fills attrMap in place, while every other branch replaces it.
		if (profileName != null) {
			getAttributeMapFromRequestProfile(attrMap, entityType, entityKey, profileName, beneficiaryKeys);
		} else if (operation != null && operation.equals("OPERATION_MODIFY_DRAFT_REQUEST_FOR_MODIFY_REQUEST_TYPE")) {
			// Only this branch passes true, which makes populateBeneficiaryEntityAttributes merge
			// the current entity state into the draft's rows. For a user entity the flag is not
			// used.
			attrMap = getAttributeMapFromRequest(entityType, entityKey, requestId, Boolean.TRUE);
		} else if (operation != null && (operation.equals("ACCOUNT_UPDATE") || operation.equals("ACCOUNT_VIEW"))) {
			attrMap = getAttributeMap(operation, entityType, entityKey);
		} else if (requestId != null && (!requestId.equals("-1") || beneficiaryKeys == null)) {
			if (requestId != null && !requestId.equals("-1")) {
				attrMap = getAttributeMapFromRequest(entityType, entityKey, requestId, Boolean.FALSE);
			} else {
				attrMap = getAttributeMap(operation, entityType, entityKey);
			}
		} else {
			// Also reached when no requestId was given. Beneficiary keys are then null and a blank
			// beneficiary is used.
			attrMap = getAttributeMap(operation, entityType, entityKey, beneficiaryKeys);
		}
		// initialize result with attributes
		result.getAttributeMap().putAll(attrMap);
		return results;
	}

	/**
	 * Null keys make the loaders use one blank beneficiary.
	 */
	private Map<String, Object> getAttributeMap(String operation, String entityType, String entityKey) {
		return getAttributeMap(operation, entityType, entityKey, null);
	}

	private Map<String, Object> getAttributeMap(String operation, String entityType, String entityKey,
			List<String> beneficiaryKeys) {
		Map<String, Object> attrMap = new HashMap<String, Object>();
		// An empty map results when the type is missing, and also when the type is none of the
		// three handled below.
		if (entityType == null || entityType.length() == 0) {
			return attrMap;
		}
		boolean isCreate = false;
		// Create mode is chosen when there is no key or the operation is CREATE. It makes User
		// loading ignore the key and makes the app-instance and entitlement loaders treat the key
		// as a definition key.
		if (entityKey == null || entityKey.length() == 0 || "CREATE".equals(operation))
			isCreate = true;

		// Application Instances
		if (entityType.equals(OIMType.ApplicationInstance.toString()))
			getAppInstanceAttrMap(attrMap, entityKey, isCreate, beneficiaryKeys);
		else if (isCreate && entityType.equalsIgnoreCase(OIMType.User.toString()))
			getUserAttrMap(attrMap, null);
		else if (!isCreate && entityType.equals(OIMType.User.toString()))
			getUserAttrMap(attrMap, entityKey);
		// Entitlements/Permissions
		else if (OIMType.Entitlement.toString().equals(entityType))
			getEntitlementAttrMap(attrMap, entityKey, isCreate, beneficiaryKeys);

		return attrMap;
	}

	/**
	 * Splits on "::" with no limit. Example: "5::6" gives [5, 6], "5" gives [5], and an empty
	 * string gives one empty key.
	 */
	private List<String> splitBeneficiaryKeys(String beneficiaryKeysString) {
		List<String> beneficiaryKeys = new ArrayList<String>();
		String[] splitStr = beneficiaryKeysString.split("::");
		for (String beneficiaryKey : splitStr) {
			beneficiaryKeys.add(beneficiaryKey);
		}
		return beneficiaryKeys;
	}

	/**
	 * Reads the "Organization Name" attribute of the organization's details under the given
	 * context. Any failure, including a missing organization, is rethrown as OIMRuntimeException.
	 */
	private String getOrganizationName(String orgKey, oracle.iam.platform.authopss.vo.OperationContext reqContext) {
		String organizationName = "";
		OrganizationManager orgManager = OIMClientFactory.getOrganizationManager();
		Organization org = null;
		try {
			org = orgManager.getDetails(orgKey, null, false, reqContext);
			HashMap<String, Object> orgAttributes = org.getAttributes();
			organizationName = (String) orgAttributes.get("Organization Name");
		} catch (OrganizationManagerException e) {
			throw new OIMRuntimeException(e);
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
		return organizationName;
	}

	/**
	 * Prepopulates a one-entity User request, CREATE without a key or MODIFY with one, and copies
	 * the resulting entity data into attrMap. Nothing is added when prepopulation yields no entity
	 * or no data.
	 */
	private void getUserAttrMap(Map<String, Object> attrMap, String userKey) {
		RequestData reqData = new RequestData();
		RequestEntity entity = new RequestEntity();
		entity.setRequestEntityType(OIMType.User);
		if (userKey == null || userKey.length() == 0) {
			entity.setOperation("CREATE");
		} else {
			entity.setEntityKey(userKey);
			entity.setOperation("MODIFY");
		}
		List<RequestEntity> entities = new ArrayList<RequestEntity>();
		entities.add(entity);
		reqData.setTargetEntities(entities);
		RequestUtil reqUtil = new RequestUtil();
		try {
			reqUtil.prepopulate(reqData);
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
		if (reqData.getTargetEntities() == null || reqData.getTargetEntities().size() <= 0) {
			return;
		}
		entity = reqData.getTargetEntities().get(0);
		List<RequestEntityAttribute> attributes = entity.getEntityData();
		if (attributes == null || attributes.size() <= 0) {
			return;
		}
		// Every attribute except Organization is also recorded in the bean's modified map with an
		// empty string as its prior value.
		@SuppressWarnings("unchecked")
		Map<String, Object> modifiedAttrMap = ((OIMGenericResourceModelAdapterBean) result).getModifiedAttributeMap();
		for (RequestEntityAttribute attr : attributes) {
			String name = attr.getName();
			Serializable value = attr.getValue();
			attrMap.put(name, value);
			if (!name.equals("Organization"))
				modifiedAttrMap.put(name, "");
		}
	}

	/**
	 * In create mode the key names an application instance, whose name becomes the entity subtype.
	 * Otherwise the key is an account key, and prepopulate returns that account's current values.
	 */
	private void getAppInstanceAttrMap(Map<String, Object> attrMap, String entityKey, boolean isCreate,
			List<String> beneficiaryKeys) {
		RequestData reqData = new RequestData();
		RequestBeneficiaryEntity entity = new RequestBeneficiaryEntity();
		entity.setRequestEntityType(OIMType.ApplicationInstance);
		if (isCreate) {
			entity.setOperation("PROVISION");
			// in create mode, entityKey is the application instance key
			// and is needed to get ApplicationInstanceName
			String applicationInstanceName = getApplicationInstanceName(entityKey);
			entity.setEntitySubType(applicationInstanceName);
		} else {
			// The decoded request id, when present and not "-1", stands in for the passed key as
			// the account being modified.
			entity.setEntityKey((requestIdCache != null && !requestIdCache.equals("-1")) ? requestIdCache : entityKey);
			entity.setOperation("MODIFY");
		}
		List<Beneficiary> beneficiaries = getBeneficiaryObjectList(beneficiaryKeys);
		List<RequestBeneficiaryEntity> entities = new ArrayList<RequestBeneficiaryEntity>();
		entities.add(entity);
		// Assuming only one beneficiary exists for a given Application
		// Instance.
		// Beneficiaries list will contain an atleast a blank Beneficiary
		// object,
		// which has to be populated with the Entities list.
		beneficiaries.get(0).setTargetEntities(entities);
		// Only the first beneficiary carries the entity. With keys [5, 6], beneficiary 6 is sent
		// with no target entities.
		reqData.setBeneficiaries(beneficiaries);
		RequestUtil reqUtil = new RequestUtil();
		try {
			reqUtil.prepopulate(reqData);
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
		if (reqData.getBeneficiaries() == null || reqData.getBeneficiaries().size() <= 0
				|| reqData.getBeneficiaries().get(0).getTargetEntities() == null
				|| reqData.getBeneficiaries().get(0).getTargetEntities().size() <= 0) {
			return;
		}
		// Only the first returned entity is read, and its values are not merged as a draft.
		entity = reqData.getBeneficiaries().get(0).getTargetEntities().get(0);
		populateBeneficiaryEntityAttributes(attrMap, entity, Boolean.FALSE);
	}

	/**
	 * Prepopulates one Entitlement entity for the first beneficiary and copies its data into
	 * attrMap. In create mode the key is an entitlement definition. Otherwise it is an entitlement
	 * instance, whose entitlement code becomes the subtype.
	 */
	private void getEntitlementAttrMap(Map<String, Object> attrMap, String entityKey, boolean isCreate,
			List<String> beneficiaryKeys) {
		RequestData reqData = new RequestData();
		RequestBeneficiaryEntity entity = new RequestBeneficiaryEntity();
		entity.setRequestEntityType(OIMType.Entitlement);
		if (isCreate) {
			entity.setOperation("PROVISION");
			// in create mode, entityKey is the key of the Entitlement
			// Definition and is needed to get EntitlementCode
			entity.setEntitySubType(getEntitlementCodeFromEntitlementKey(entityKey));

			entity.setEntityKey(entityKey);
		} else {
			entity.setOperation("MODIFY");
			// not in create mode: entityKey is an instance of an
			// Entitlement and EntitlementCode has to be fetched from
			// the entitlement instance and passed as EntitySubtype
			String entInstanceKey = ((requestIdCache != null) && !requestIdCache.equals("-1")) ? requestIdCache
					: entityKey;
			entity.setEntitySubType(getEntitlementCodeFromEntitlementInstanceKey(entInstanceKey));
			entity.setEntityKey(entInstanceKey);
		}
		List<Beneficiary> beneficiaries = getBeneficiaryObjectList(beneficiaryKeys);
		List<RequestBeneficiaryEntity> entities = new ArrayList<RequestBeneficiaryEntity>();
		entities.add(entity);
		// Assuming only one beneficiary exists for a given Entitlement or
		// Permission. Beneficiaries list will contain an atleast a blank
		// Beneficiary object, which has to be populated with the Entities list.
		beneficiaries.get(0).setTargetEntities(entities);
		reqData.setBeneficiaries(beneficiaries);
		RequestUtil reqUtil = new RequestUtil();
		try {
			reqUtil.prepopulate(reqData);
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
		if (reqData.getBeneficiaries() == null || reqData.getBeneficiaries().size() <= 0
				|| reqData.getBeneficiaries().get(0).getTargetEntities() == null
				|| reqData.getBeneficiaries().get(0).getTargetEntities().size() <= 0)
			return;
		entity = reqData.getBeneficiaries().get(0).getTargetEntities().get(0);
		populateBeneficiaryEntityAttributes(attrMap, entity, Boolean.FALSE);
	}

	/**
	 * The list is never empty: there is one Beneficiary per key in order, or one blank
	 * Beneficiary. Callers can therefore call get(0) without a check. Duplicate keys give
	 * duplicate beneficiaries.
	 */
	private List<Beneficiary> getBeneficiaryObjectList(List<String> beneficiaryKeys) {
		List<Beneficiary> beneficiaries = new ArrayList<Beneficiary>();
		if (beneficiaryKeys != null && !beneficiaryKeys.isEmpty()) {
			for (String beneficiaryKey : beneficiaryKeys) {
				Beneficiary beneficiary = new Beneficiary();
				beneficiary.setBeneficiaryKey(beneficiaryKey);
				beneficiaries.add(beneficiary);
			}
		} else {
			// empty/blank beneficiary object needed for pre-populate
			// to get entity information
			Beneficiary beneficiary = new Beneficiary();
			beneficiaries.add(beneficiary);
		}
		return beneficiaries;
	}

	/**
	 * Returns an empty map when entityType is empty.
	 */
	private Map<String, Object> getAttributeMapFromRequest(String entityType, String entityKey, String requestId,
			Boolean isModifyRequestTypeDraftRequest) {
		Map<String, Object> attrMap = new HashMap<String, Object>();
		if (entityType == null || entityType.length() == 0) {
			return attrMap;
		}
		// A user request keeps its entity under the request's target entities, while other types
		// keep theirs under the first beneficiary, so the two readers walk different parts of the
		// Request.
		if (entityType.equals(OIMType.User.toString())) {
			getUserAttrMapFromRequest(attrMap, requestId);
		} else {
			// Application Instances and Entitlements use same mechanism
			getEntityAttrMapFromRequest(attrMap, entityKey, requestId, isModifyRequestTypeDraftRequest);
		}
		return attrMap;
	}

	/**
	 * Reads the stored request's first target entity. For MODIFY or SELFMODIFY it first loads the
	 * user's current attributes, then overlays the requested values, records each changed
	 * attribute's prior value in the modified map, and adds the organization name when it can.
	 */
	private void getUserAttrMapFromRequest(Map<String, Object> attrMap, String requestId) {
		RequestService requestService = OIMClientFactory.getRequestService();
		try {
			Request requestData = requestService.getBasicRequestData(requestId);
			if (requestData.getTargetEntities() == null || requestData.getTargetEntities().size() <= 0) {
				return;
			}
			RequestEntity entity = requestData.getTargetEntities().get(0);
			String operation = entity.getOperation();
			Map<String, String> attrNameRefMap = null;
			if (entity != null) {
				if ("MODIFY".equals(entity.getOperation()) || "SELFMODIFY".equals(entity.getOperation())) {
					// Current values are loaded only when the request targets a single entity.
					// With more entities attrMap stays empty, so no modified entries are recorded.
					if (requestData.getTargetEntities().size() <= 1) {
						populateUserAttrs(entity.getEntityKey(), attrMap,
								requestData.getRequestContext());
					}
					attrNameRefMap = new RequestUtil().getAttributeNameReferenceMap(entity.getEntityType(),
							entity.getOperation());
				}
			}
			List<RequestEntityAttribute> attributes = entity.getEntityData();
			if (attributes == null || attributes.size() <= 0) {
				return;
			}
			// Current values are normalised first, so the comparison below sees the same shapes as
			// the request values: MLS values, collections as MVA JSON, and Date as an ADF domain
			// Date, which compareValues reads as a date.
			for (String attr : attrMap.keySet()) {
				Object attrValue = attrMap.get(attr);
				if ((attrValue != null) && (OIMUtils.isMLSAttribute(attrValue))) {
					attrMap.put(attr, OIMUtils.getMLSValue(attrValue));
				} else if ((attrValue != null) && (attrValue instanceof Collection)) {
					attrValue = OIMEOVOUtils.toMvaJsonFromList(new ArrayList<>((Collection) attrValue),
							null);
					attrMap.put(attr, attrValue);
				}
				if ((attrValue != null) && (attrValue instanceof Date)) {
					Date date = (Date) attrValue;
					attrValue = new oracle.jbo.domain.Date(new Timestamp(date.getTime()));
					attrMap.put(attr, attrValue);
				}
			}
			// Taken before the loop adds request values, so it tells only whether current values
			// were loaded. A create request starts empty and records no changes.
			boolean isAttrMapHasValues = (attrMap.size() > 0) ? true : false;
			for (RequestEntityAttribute attr : attributes) {
				String attrName = attr.getName();
				// For other operations attrNameRefMap is still null, so request names are used as
				// they stand and the map is never read.
				if ("MODIFY".equals(operation) || "SELFMODIFY".equals(operation)) {
					attrName = (attrNameRefMap.get(attrName) != null) ? attrNameRefMap.get(attrName) : attrName;
				}
				@SuppressWarnings("unchecked")
				Map<String, Object> modifiedAttrMap = ((OIMGenericResourceModelAdapterBean) result)
						.getModifiedAttributeMap();
				if (isAttrMapHasValues) {
					// Pairs where both the request and the current value are null are skipped.
					if ((attr.getValue() != null) || (attr.getValues() != null) || (attrMap.get(attrName) != null)) {
						Object values = attr.getValue();
						if (values == null && attr.getValues() != null) {
							// MVA
							values = OIMEOVOUtils.toMvaJsonFromList(attr.getValues(), null);
						}
						// The comparison and the modified-map entry both use the mapped name. The
						// entry records the prior value, or "-" when that value was empty.
						if (!compareValues(values, attrMap.get(attrName))) {
							// Example: current "" and requested "Smith" record "-". Current
							// "Jones" records "Jones".
							boolean isEmpty = (attrMap.get(attrName) == null)
									|| (attrMap.get(attrName).toString().length() == 0);
							modifiedAttrMap.put(attrName, isEmpty ? "-" : attrMap.get(attrName));
						}
					}
				}
				// The requested value then replaces the current one. A Date becomes a domain Date,
				// a value list becomes MVA JSON, and anything else, null included, is stored as it
				// is.
				Serializable attrValue = attr.getValue();
				if ((attrValue != null) && (attrValue instanceof Date)) {
					Date date = (Date) attrValue;
					attrMap.put(attrName, new oracle.jbo.domain.Date(new Timestamp(date.getTime())));
				} else if (attrValue == null && attr.getValues() != null) {
					// MVA
					attrValue = OIMEOVOUtils.toMvaJsonFromList(new ArrayList<>(attr.getValues()), null);
					attrMap.put(attrName, attrValue);
				} else {
					attrMap.put(attrName, attr.getValue());
				}
			}
			// The organization key comes from act_key first, then Organization. The name is looked
			// up under the request's context only when no name is present yet.
			Object orgKey = attrMap.get("act_key");
			if (orgKey == null)
				orgKey = attrMap.get("Organization");
			if (orgKey != null && attrMap.get("Organization Name") == null)
				attrMap.put("Organization Name",
						getOrganizationName(orgKey.toString(), requestData.getRequestContext()));
		} catch (RequestServiceException e) {
			throw new OIMRuntimeException(e);
		} catch (NoRequestPermissionException e) {
			throw new OIMRuntimeException(e);
		}
	}

	/**
	 * Asks for every configured user attribute plus usr_manager_key and Organization Name, then
	 * puts all returned attributes into attrMap, overwriting keys that are already there. When the
	 * config lookup returns null, an empty return-attribute set is passed. Any failure is rethrown
	 * as OIMRuntimeException.
	 */
	private void populateUserAttrs(String entityKey, Map<String, Object> attrMap,
			oracle.iam.platform.authopss.vo.OperationContext requestContext) {
		ConfigManager configManager = OIMClientFactory.getConfigManager();
		UserManager userManager = OIMClientFactory.getUserManager();
		Set<String> searchReturnAttrs = new HashSet<String>();
		Map<String, AttributeDefinition> returnAttri = new HashMap<String, AttributeDefinition>();
		User user = null;
		try {
			returnAttri = configManager.getAttributes(Constants.Entity.USER);
			if (returnAttri != null) {
				Set<String> attrNames = returnAttri.keySet();
				for (String attr : attrNames) {
					searchReturnAttrs.add(attr);
				}
				searchReturnAttrs.add("usr_manager_key");
				if (!searchReturnAttrs.contains("Organization Name")) {
					searchReturnAttrs.add("Organization Name");
				}
			}
			user = userManager.getDetails(entityKey, searchReturnAttrs, false, requestContext);

			attrMap.putAll(user.getAttributes());

		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
	}

	/**
	 * Walks the first beneficiary's entities and keeps those whose type passes the filter below
	 * and whose key equals entityKey. For each kept entity it may load current values first, then
	 * overlays the request's entity data on them. Several matching entities overlay one after
	 * another.
	 */
	private void getEntityAttrMapFromRequest(Map<String, Object> attrMap, String entityKey, String requestId,
			Boolean isModifyRequestTypeDraftRequest) {
		// Assuming only one beneficiary exists for a given Application Instance.
		RequestService requestService = OIMClientFactory.getRequestService();
		try {
			Request requestData = requestService.getBasicRequestData(requestId);
			if (requestData.getBeneficiaries() == null || requestData.getBeneficiaries().size() == 0
					|| requestData.getBeneficiaries().get(0).getTargetEntities() == null) {
				return;
			}
			List<RequestBeneficiaryEntity> entities = requestData.getBeneficiaries().get(0).getTargetEntities();
			for (RequestBeneficiaryEntity entity : entities) {
				// The filter tests the type string, while the branches below test the request
				// entity type. An entity that passes the filter but matches neither branch has its
				// data overlaid without loading current values first.
				if ((!entity.getEntityType().equals("ApplicationInstance")
						&& !entity.getEntityType().equals("Resource"))
						&& (!entity.getEntityType().equals("Entitlement"))) {
					continue;
				}
				if (!entity.getEntityKey().equals(entityKey)) {
					continue;
				}
				if ((entity != null) && (OIMType.ApplicationInstance.equals(entity.getRequestEntityType()))
						&& ("MODIFY".equals(entity.getOperation()) || "MODIFYRESOURCE".equals(entity.getOperation()))) {
					// Current account data is read under the request's context, keyed by display
					// name, so the request values that follow are compared against it.
					populateAppInstanceAttrs(entity.getEntityKey(),
							requestData.getBeneficiaries().get(0).getBeneficiaryKey(), attrMap,
							requestData.getRequestContext());
				} else if ((OIMType.Entitlement.equals(entity.getRequestEntityType()))
						&& "MODIFY".equals(entity.getOperation())) {
					// Cleared so getEntitlementAttrMap loads instance entityKey, not the request
					// id decoded from a "::" requestId.
					requestIdCache = null;
					getEntitlementAttrMap(attrMap, entityKey, false, Arrays
							.asList(new String[] { requestData.getBeneficiaries().get(0).getBeneficiaryKey() }));
				}
				populateBeneficiaryEntityAttributes(attrMap, entity, isModifyRequestTypeDraftRequest);
			}
		} catch (RequestServiceException e) {
			throw new OIMRuntimeException(e);
		} catch (NoRequestPermissionException e) {
			throw new OIMRuntimeException(e);
		}
	}

	/**
	 * Merges a draft's attribute list with the entity's current state in place. Each Delete draft
	 * row cancels the current child row with the same name and row key and is then dropped. Every
	 * current child row that the draft lacks is appended as a clone. The list belongs to the
	 * entity, so the caller iterates the merged rows.
	 */
	@SuppressWarnings("unused")
	private void refactorAttributesInCaseOfDraftRequest(List<RequestBeneficiaryEntityAttribute> draftRequestAttributes,
			RequestBeneficiaryEntity entity) {
		RequestBeneficiaryEntity currentRequestBeneficiaryEntity = null;
		// create new prepopulated RequestData instance holding the current
		// state of the entity referenced by the draft request
		RequestData reqData = new RequestData();
		currentRequestBeneficiaryEntity = new RequestBeneficiaryEntity();
		currentRequestBeneficiaryEntity.setRequestEntityType(entity.getRequestEntityType());
		currentRequestBeneficiaryEntity.setEntitySubType(entity.getEntitySubType());
		currentRequestBeneficiaryEntity.setEntityKey(entity.getEntityKey());
		currentRequestBeneficiaryEntity.setOperation("MODIFY");

		// An empty key list yields one blank beneficiary, which prepopulate needs in order to
		// return the entity's current data.
		List<String> beneficiariesLst = new ArrayList<String>();
		List<Beneficiary> beneficiaries = getBeneficiaryObjectList(beneficiariesLst);
		List<RequestBeneficiaryEntity> entitiesOrig = new ArrayList<RequestBeneficiaryEntity>();
		entitiesOrig.add(currentRequestBeneficiaryEntity);
		beneficiaries.get(0).setTargetEntities(entitiesOrig);
		reqData.setBeneficiaries(beneficiaries);

		RequestUtil reqUtil = new RequestUtil();
		try {
			reqUtil.prepopulate(reqData);
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
		currentRequestBeneficiaryEntity = reqData.getBeneficiaries().get(0).getTargetEntities().get(0);

		List<RequestBeneficiaryEntityAttribute> entityAttributes = currentRequestBeneficiaryEntity != null
				? currentRequestBeneficiaryEntity.getEntityData() : null;

		if (entityAttributes != null && !entityAttributes.isEmpty()) {
			// Runs backwards so that removing index j does not shift entries still to be visited.
			// Example: in [A, Delete B, C], B is removed at j=1 and A stays at index 0.
			for (int j = (draftRequestAttributes != null) ? draftRequestAttributes.size() - 1 : -1; j >= 0; j--) {
				RequestBeneficiaryEntityAttribute draftRequestEntityAttr = draftRequestAttributes.get(j);
				if (draftRequestEntityAttr.getAction() == RequestBeneficiaryEntityAttribute.ACTION.Delete) {
					// At most one current row is removed per Delete row, because the loop stops at
					// the first match. A draft row without a row key never matches.
					for (int i = entityAttributes.size() - 1; i >= 0; i--) {
						RequestBeneficiaryEntityAttribute originalEntityAttr = entityAttributes.get(i);
						if (originalEntityAttr.getName().equals(draftRequestEntityAttr.getName())) {
							if (draftRequestEntityAttr.getRowKey() != null
									&& draftRequestEntityAttr.getRowKey().equals(originalEntityAttr.getRowKey())) {
								entityAttributes.remove(i);
								break;
							}
						}
					}
					// The Delete row itself is dropped whether or not a current row matched it.
					draftRequestAttributes.remove(j);
				}
			}
			// add child rows of the current entity that are missing from the
			// draft request attribute list
			for (RequestBeneficiaryEntityAttribute accountAttr : entityAttributes) {
				// Only child-table rows are carried over. Plain current attributes are not added
				// to the draft.
				if (!accountAttr.hasChild())
					continue;
				Boolean found = Boolean.FALSE;
				for (RequestBeneficiaryEntityAttribute attr : draftRequestAttributes) {
					if (accountAttr.getName().equals(attr.getName())) {
						if (attr.getRowKey() != null && attr.getRowKey().equals(accountAttr.getRowKey())) {
							found = Boolean.TRUE;
							break;
						}
					}
				}
				if (!found) {
					// A clone is added so the draft list shares no attribute objects with the
					// prepopulated current entity.
					draftRequestAttributes.add(accountAttr.cloneBeneficiaryEntityAttribute());
				}
			}
		} else if (currentRequestBeneficiaryEntity != null && (entityAttributes == null || entityAttributes.isEmpty())) {
			// just process all items from the draft request where action is
			// Delete and remove them
			for (int j = (draftRequestAttributes != null) ? draftRequestAttributes.size() - 1 : -1; j >= 0; j--) {
				RequestBeneficiaryEntityAttribute draftRequestAttr = draftRequestAttributes.get(j);
				// With no current data there is nothing for Delete rows to cancel, so they are
				// just dropped and all other rows stay.
				if (draftRequestAttr.getAction() == RequestBeneficiaryEntityAttribute.ACTION.Delete) {
					draftRequestAttributes.remove(j);
				}
			}
		}
	}

	/**
	 * Copies one entity's attributes into the bean. Plain values overwrite attrMap and child-table
	 * rows become child beans grouped by attribute name. When attrMap already held values, a
	 * differing value's prior value is recorded in the modified map. With the draft flag, an empty
	 * list is kept and attached to the entity, so the merge can still add current child rows.
	 */
	private void populateBeneficiaryEntityAttributes(Map<String, Object> attrMap, RequestBeneficiaryEntity entity,
			Boolean isModifyRequestTypeDraftRequest) {
		List<RequestBeneficiaryEntityAttribute> attributes = entity.getEntityData();
		if (isModifyRequestTypeDraftRequest != null && isModifyRequestTypeDraftRequest) {
			if (attributes == null || attributes.isEmpty()) {
				if (attributes == null) {
					attributes = new ArrayList<RequestBeneficiaryEntityAttribute>();
					entity.setEntityData(attributes);
				}
			}
		} else if (attributes == null || attributes.size() <= 0) {
			return;
		}

		if (isModifyRequestTypeDraftRequest != null && isModifyRequestTypeDraftRequest) {
			refactorAttributesInCaseOfDraftRequest(attributes, entity);
		}

		// Taken before the loop, so values written by this call are not compared against.
		boolean isAttrMapHasValues = (attrMap.size() > 0) ? true : false;
		int childRowIndex = 0;
		for (RequestBeneficiaryEntityAttribute attr : attributes) {
			@SuppressWarnings("unchecked")
			Map<String, Object> modifiedAttrMap = ((OIMGenericResourceModelAdapterBean) result)
					.getModifiedAttributeMap();
			if (isAttrMapHasValues) {
				if ((attr.getValue() != null) || (attrMap.get(attr.getName()) != null)) {
					// The request value goes first, because compareValues unwraps a domain Date
					// only in its second argument.
					if (!compareValues(attr.getValue(), attrMap.get(attr.getName()))) {
						String modelAttrName = attr.getName();
						boolean isEmpty = (attrMap.get(modelAttrName) == null)
								|| (attrMap.get(modelAttrName).toString().length() == 0);
						modifiedAttrMap.put(modelAttrName, isEmpty ? "-" : attrMap.get(modelAttrName));
					}
				}
			}
			if (attr.getChildAttributes() != null && attr.getChildAttributes().size() > 0) {
				OIMGenericResourceModelAdapterBean rmab = (OIMGenericResourceModelAdapterBean) result;
				Map<String, List<MapModelAdapterBean>> childBeans = rmab.getChildBeans();
				List<MapModelAdapterBean> childList = childBeans.get(attr.getName());
				if (childList == null) {
					childList = new ArrayList<MapModelAdapterBean>();
					childBeans.put(attr.getName(), childList);
				}
				OIMGenericResourceModelAdapterBean childMab = new OIMGenericResourceModelAdapterBean();
				childMab.setAttribute("parentID", entity.getEntityKey());
				// A row key, when present, becomes the child bean's ID. Otherwise one counter
				// numbers the rows of every child table in this call, from 0 each call. Example:
				// two keyless rows of table A and one of table B get row0, row1 and row2, or id0,
				// id1 and id2 for a draft.
				if (attr.getRowKey() != null)
					childMab.setAttribute("ID", attr.getRowKey());
				else if (isModifyRequestTypeDraftRequest != null && isModifyRequestTypeDraftRequest) {
					childMab.setAttribute("ID", "id" + childRowIndex++);
				} else {
					childMab.setAttribute("ID", "row" + childRowIndex++);
				}
				// The row's action, when present, is kept on the child bean as its string name.
				if (attr.getAction() != null)
					childMab.setAttribute("action", attr.getAction().toString());
				childList.add(childMab);
				Map<String, Object> attributeMap = childMab.getAttributeMap();
				for (RequestBeneficiaryEntityAttribute childAttr : attr.getChildAttributes()) {
					String modelAttrName = childAttr.getName();
					attributeMap.put(modelAttrName, childAttr.getValue());
				}
			} else {
				String modelAttrName = attr.getName();
				attrMap.put(modelAttrName, attr.getValue());
			}
		}
	}

	/**
	 * Null matches Boolean.FALSE. A Boolean matches a String case-insensitively on "Y", or on "1",
	 * "T" or a Boolean-parseable "true". Dates, a domain Date as value2 too, match on calendar day
	 * only. Everything else compares by toString.
	 */
	private boolean compareValues(Object value1, Object value2) {
		boolean retVal = false;
		if (value1 == null && value2 == null) {
			retVal = true;
		} else if (value1 == null && value2 != null) {
			if (value2 instanceof Boolean) {
				retVal = value2.equals(Boolean.FALSE);
			} else {
				retVal = false;
			}
		} else if (value1 != null && value2 == null) {
			if (value1 instanceof Boolean) {
				retVal = value1.equals(Boolean.FALSE);
			} else {
				retVal = false;
			}
		} else if (value1 != null && value2 != null) {
			// Only value2 is unwrapped, so a normalised domain Date on the current side compares
			// as a Date against a request Date.
			if (value2 instanceof oracle.jbo.domain.Date)
				value2 = ((oracle.jbo.domain.Date) value2).getValue();
			if (value1 instanceof Date && value2 instanceof Date) {
				retVal = isDateEqual((Date) value1, (Date) value2);
			} else if (value1 instanceof Boolean && value2 instanceof String) {
				Boolean val2 = Boolean.FALSE;
				if ("Y".equalsIgnoreCase(value2.toString()) || "1".equals(value2.toString())
						|| "T".equals(value2.toString()) || Boolean.valueOf(value2.toString())) {
					val2 = Boolean.TRUE;
				}
				retVal = value1.equals(val2);
			} else {
				// Example: Long 5 and String "5" match, and so do Boolean true and "Y". Boolean
				// true and "yes" do not match.
				retVal = value1.toString().equals(value2.toString());
			}
		}
		return retVal;
	}

	/**
	 * Compares year, month and day in the default time zone, so 09:00 and 23:59 on the same day
	 * are equal.
	 */
	private boolean isDateEqual(Date value1, Date value2) {
		boolean retVal = false;
		Calendar c1 = Calendar.getInstance();
		c1.setTime(value1);
		Calendar c2 = Calendar.getInstance();
		c2.setTime(value2);
		if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
				&& c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Parses entityKey as an account key, fetches the account, and copies its process instance's
	 * data into attrMap keyed by display name. A non-numeric key, a context that is not a
	 * RequestContext and any service failure are all rethrown as OIMRuntimeException.
	 */
	private void populateAppInstanceAttrs(String entityKey, String beneficiaryKey, Map<String, Object> attrMap,
			oracle.iam.platform.authopss.vo.OperationContext requestContext) {
		try {
			// A context is pushed only when one is present. It is popped when the account is read,
			// whether or not that throws.
			RequestContext reqContext = (RequestContext) requestContext;
			if (reqContext != null) {
				ContextManager.pushContext("PROVBYREQ", ContextManager.ContextTypes.ADMIN, "");
				ContextManager.setValue("encRequestId", new ContextAwareString(reqContext.getRequestId()));
				ContextManager.setValue("encLoginUserId", new ContextAwareString(reqContext.getLoginUserId()));
				ContextManager.setValue("encLoginUserRole", new ContextAwareString(reqContext.getLoginUserRole()));
			}
			try {
				ProvisioningService provSrvc = OIMClientFactory.getProvisioningService();
				Account account = provSrvc.getAccountDetails(Long.parseLong(entityKey));
				RequestUtil reqUtil = new RequestUtil();
				reqUtil.populateAccountDataWithDisplayNameAsKey(account.getProcessInstanceKey(), attrMap);
			} finally {
				if (reqContext != null) {
					ContextManager.popContext();
				}
			}
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
	}

	/**
	 * Parses the key as a long inside the try, so a non-numeric key and a failed lookup are both
	 * rethrown as OIMRuntimeException.
	 */
	private String getApplicationInstanceName(String applicationInstanceKey) {
		try {
			ApplicationInstanceService applicationInstanceService = OIMClientFactory.getAppInstanceService();
			ApplicationInstance appInstance = applicationInstanceService
					.findApplicationInstanceByKey(Long.parseLong(applicationInstanceKey));
			return appInstance.getApplicationInstanceName();
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
	}

	/**
	 * Same handling as the application instance lookup: parse and lookup failures are both
	 * rethrown as OIMRuntimeException.
	 */
	private String getEntitlementCodeFromEntitlementKey(String entitlementKey) {
		try {
			long entKey = Long.parseLong(entitlementKey);
			EntitlementService entService = OIMClientFactory.getEntitlementService();
			Entitlement entitlement = entService.findEntitlement(entKey);
			return entitlement.getEntitlementCode();
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
	}

	private String getEntitlementCodeFromEntitlementInstanceKey(String entitlementInstanceKey) {
		// Parsed outside the try, so a non-numeric key throws NumberFormatException unwrapped,
		// while lookup failures are wrapped.
		long entInstanceKey = Long.parseLong(entitlementInstanceKey);
		ProvisioningService provService = OIMClientFactory.getProvisioningService();
		try {
			EntitlementInstance ei = provService.getEntitlementInstance(entInstanceKey);
			return ei.getEntitlement().getEntitlementCode();
		} catch (EntitlementInstanceNotFoundException e) {
			throw new OIMRuntimeException(e);
		} catch (GenericProvisioningException e) {
			throw new OIMRuntimeException(e);
		}
	}

	/**
	 * Uses the first profile found by name. For each profile entity of the requested type and key,
	 * it prepopulates a PROVISION entity to get default values. It copies those defaults, then
	 * overlays the profile's own attribute values, after filling in missing child values for
	 * application instances.
	 */
	private void getAttributeMapFromRequestProfile(Map<String, Object> attrMap, String entityType, String entityKey,
			String profileName, List<String> beneficiaryKeys) {
		// A null or blank profile name leaves attrMap untouched.
		if (((profileName == null) || (profileName.trim().equals("")))) {
			return;
		}

		RequestProfileService requestProfileService = OIMClientFactory.getRequestProfileService();

		RequestData reqData = new RequestData();
		List<Beneficiary> beneficiaries = getBeneficiaryObjectList(beneficiaryKeys);
		reqData.setBeneficiaries(beneficiaries);
		profileName = profileName.trim();

		List<RequestProfile> listProfile;
		try {
			listProfile = requestProfileService.searchRequestProfiles(profileName, null, null);
			if (listProfile == null || listProfile.size() == 0 || listProfile.get(0).getEntities() == null) {
				return;
			}
			List<RequestBeneficiaryEntity> reqBenEntities = new ArrayList<RequestBeneficiaryEntity>();
			List<RequestProfileEntity> entities = listProfile.get(0).getEntities();
			for (RequestProfileEntity entity : entities) {
				if ((!entity.getEntityType().equals("ApplicationInstance"))
						&& (!entity.getEntityType().equals("Entitlement"))) {
					continue;
				}
				if (!entity.getEntityID().equals(entityKey)) {
					continue;
				}
				if (!entity.getEntityType().equals(entityType)) {
					continue;
				}

				RequestBeneficiaryEntity reqBenEntity = new RequestBeneficiaryEntity();
				reqBenEntity.setEntityKey(entityKey);
				reqBenEntity.setRequestEntityType(OIMType.valueOf(entityType));
				reqBenEntity.setOperation("ApplicationInstance".equals(entityType) ? "PROVISION" : "PROVISION");

				String entitySubType = "ApplicationInstance".equals(entityType)
						? getApplicationInstanceName(entityKey) : getEntitlementCodeFromEntitlementKey(entityKey);
				reqBenEntity.setEntitySubType(entitySubType);

				reqBenEntities.add(reqBenEntity);
			}
			// If no profile entity matched, an empty entity list is sent and the check below
			// returns with nothing copied.
			beneficiaries.get(0).setTargetEntities(reqBenEntities);
			reqData.setBeneficiaries(beneficiaries);
			RequestUtil reqUtil = new RequestUtil();
			reqUtil.prepopulate(reqData);

			if (reqData.getBeneficiaries() == null || reqData.getBeneficiaries().size() <= 0
					|| reqData.getBeneficiaries().get(0).getTargetEntities() == null
					|| reqData.getBeneficiaries().get(0).getTargetEntities().size() <= 0) {
				return;
			}

			List<RequestBeneficiaryEntity> targetEntities = reqData.getBeneficiaries().get(0).getTargetEntities();
			// search passes an empty attrMap, so the first entity's defaults are not compared and
			// record no modified entries.
			for (RequestBeneficiaryEntity entity : targetEntities) {
				populateBeneficiaryEntityAttributes(attrMap, entity, Boolean.FALSE);
			}

			// Runs after the defaults, so profile values overwrite them. Child rows from both
			// passes are appended to the same child lists.
			for (RequestProfileEntity entity : entities) {
				if ((!entity.getEntityType().equals("ApplicationInstance"))
						&& (!entity.getEntityType().equals("Entitlement"))) {
					continue;
				}
				if (!entity.getEntityID().equals(entityKey)) {
					continue;
				}
				if (!entity.getEntityType().equals(entityType)) {
					continue;
				}
				if ("ApplicationInstance".equals(entityType)) {
					prePopulateChildAttributes(entityKey, entity, reqData);
				}
				populateBeneficiaryEntityAttributes(attrMap, entity);
			}
		} catch (RequestProfileServiceException e) {
			throw new OIMRuntimeException(e);
		} catch (RequestServiceException e) {
			throw new OIMRuntimeException(e);
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}
	}

	/**
	 * Looks up the PROVISION request model and data set for the application instance. For each
	 * child-table reference with a profile attribute of the same name, it asks the request service
	 * to prepopulate each child column. The value is written into the profile entity, which the
	 * next overlay then reads.
	 */
	private void prePopulateChildAttributes(String entityKey, RequestProfileEntity entity, RequestData reqData)
			throws RequestServiceException {
		RequestService requestService = OIMClientFactory.getRequestService();

		RequestModel reqModel = requestService.getRequestModel(entity.getEntityType(), "PROVISION");
		RequestDataSet requestDataset = requestService.getRequestDataSet(reqModel.getName(),
				getApplicationInstanceName(entityKey));

		List<RequestProfileEntityAttribute> attrs = entity.getAttributes();
		// The model and data set are fetched before this check, so their lookup failures surface
		// even for a profile entity without attributes.
		if ((attrs == null) || (attrs.size() <= 0)) {
			return;
		}
		for (AttributeReference attrRef : requestDataset.getAttributeReference()) {
			List<AttributeReference> childAttrs = attrRef.getAttributeReference();

			if ((childAttrs == null) || (childAttrs.size() <= 0)) {
				continue;
			}
			for (AttributeReference childAttr : childAttrs) {
				for (RequestProfileEntityAttribute attr : attrs) {
					if ((attr.hasChild())
							&& (attr.getChildAttributes() != null && attr.getChildAttributes().size() > 0)) {
						if (!attrRef.getName().equals(attr.getName())) {
							continue;
						}
						Serializable value = requestService.prePopulate(childAttr.getName(), attrRef.getName(),
								requestDataset, reqData);
						// A null prepopulated value changes nothing. Otherwise it fills the first
						// child attribute of that name only if that attribute has no value, so
						// values set in the profile win.
						if (value != null) {
							List<RequestProfileEntityAttribute> chAttrs = attr.getChildAttributes();
							boolean found = false;
							for (RequestProfileEntityAttribute chAttr : chAttrs) {
								if (!childAttr.getName().equals(chAttr.getName())) {
									continue;
								}
								found = true;
								if (chAttr.getValue() == null) {
									chAttr.setValue(value);
								}
								break;
							}
							// A column the profile lacks is appended with the data set's type and
							// masking, so the overlay shows it as part of the row.
							if (!found) {
								RequestProfileEntityAttribute newAttr = new RequestProfileEntityAttribute();
								newAttr.setName(childAttr.getName());
								newAttr.setValue(value);
								newAttr.setType(childAttr.getType());
								newAttr.setMasked(childAttr.isMasked());
								chAttrs.add(newAttr);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Overlays a profile entity's attributes with no change tracking. Plain values overwrite
	 * attrMap. Each child-table attribute becomes one child bean whose parentID is the profile
	 * entity id and whose ID is row0, row1 and so on, counted across all tables in this call.
	 */
	@SuppressWarnings("unused")
	private void populateBeneficiaryEntityAttributes(Map<String, Object> attrMap, RequestProfileEntity entity) {
		List<RequestProfileEntityAttribute> attributes = entity.getAttributes();
		if ((attributes == null) || (attributes.size() <= 0)) {
			return;
		}
		int childRowIndex = 0;
		for (RequestProfileEntityAttribute attr : attributes) {
			if ((attr.hasChild())
					&& (attr.getChildAttributes() != null && attr.getChildAttributes().size() > 0)) {
				OIMGenericResourceModelAdapterBean rmab = (OIMGenericResourceModelAdapterBean) result;
				Map<String, List<MapModelAdapterBean>> childBeans = rmab.getChildBeans();
				List<MapModelAdapterBean> childList = childBeans.get(attr.getName());
				if (childList == null) {
					childList = new ArrayList<MapModelAdapterBean>();
					childBeans.put(attr.getName(), childList);
				}
				OIMGenericResourceModelAdapterBean childMab = new OIMGenericResourceModelAdapterBean();
				childMab.setAttribute("parentID", entity.getEntityID());
				childMab.setAttribute("ID", "row" + childRowIndex++);
				childList.add(childMab);
				Map<String, Object> attributeMap = childMab.getAttributeMap();
				for (RequestProfileEntityAttribute childAttr : attr.getChildAttributes()) {
					String modelAttrName = childAttr.getName();
					attributeMap.put(modelAttrName, childAttr.getValue());
				}
			} else {
				String modelAttrName = attr.getName();
				attrMap.put(modelAttrName, attr.getValue());
			}
		}
	}
}
