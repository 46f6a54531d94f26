/*
 * Prepares, copies and compares attribute data for identity requests. prepopulate takes one target
 * entity, either a direct target or the first beneficiary's target, finds its request model, and
 * fills its attributes from one of four sources: the request service, the user's stored values,
 * the account's process and child forms, or the entitlement's child form values. Stored names are
 * matched to dataset attribute references ignoring case, and password or encrypted form fields are
 * masked. Other methods clone attribute lists, merge draft attributes into modify-user requests,
 * decide withdrawability and compare edited values with stored ones. Static state holds a lazy
 * instance, cached request stages and request-type tables.
 */
package oracle.iam.ui.platform.utils;

import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.tcResultSet;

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
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.provisioning.api.ApplicationInstanceInternalService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;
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
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.request.vo.RequestStage;
import oracle.iam.requestprofile.vo.RequestProfile;
import oracle.iam.requestprofile.vo.RequestProfileEntity;
import oracle.iam.requestprofile.vo.RequestProfileEntityAttribute;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.model.common.OIMClientFactory;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

public class RequestUtil
  {

  protected static ADFLogger logger = LoggerUtils.createLogger();
  /**
   * Placeholder written in place of the stored value for password-type or encrypted form fields by
   * every form-reading method below, so the real value never reaches the request data.
   */
  private static final String SENSITIVE_DATA = "*********";
  /**
   * Dataset cached per instance by getAttributeReferenceByName on its first call; later calls on
   * the same instance reuse it even when they pass a different entity type, subtype or operation.
   */
  private RequestDataSet mRequestDataset;
  /**
   * Request stages fetched once from the request service by setRequestStages and then shared by
   * all instances; null until the first call to getRequestStages.
   */
  private static List<RequestStage> requestStages;
  /**
   * Single instance handed out by getInstance, created on the first call and reused afterwards, so
   * its mRequestDataset is shared by every caller of getInstance.
   */
  private static RequestUtil requestUtilInstance;
  /**
   * Request type names for which evaluateRequestInvolvingFormData reports no form data; filled
   * once in the static block and only read afterwards.
   */
  private static final Set<String> requestTypesNotInvolvingFormData =
    new HashSet<String>();
  /**
   * Maps a key made of an entity type value, an asterisk and an operation name to a request type
   * name; for example the user type value followed by "*CREATE" gives "create_user".
   */
  private static Map<String,String> mapOperationAndRequestType;

  static
  {
    // Add here all requestTypes which are not involving form data
    requestTypesNotInvolvingFormData.add("assign_role");
    requestTypesNotInvolvingFormData.add("remove_role");
    requestTypesNotInvolvingFormData.add("delete_user");
    requestTypesNotInvolvingFormData.add("disable_user");
    requestTypesNotInvolvingFormData.add("enable_user");
    requestTypesNotInvolvingFormData.add("disable_account");
    requestTypesNotInvolvingFormData.add("remove_account");
    requestTypesNotInvolvingFormData.add("enable_account");
    requestTypesNotInvolvingFormData.add("remove_entitlement");

    // Keys are built exactly as evaluateRequestInvolvingFormData builds its lookup key, so both
    // must keep the asterisk separator; an operation spelled differently from these keys finds no
    // entry.
    mapOperationAndRequestType = new HashMap<String,String>();
    mapOperationAndRequestType.put(OIMType.User.getValue() + "*" + "CREATE","create_user");
    mapOperationAndRequestType.put(OIMType.User.getValue() + "*" + "DELETE","delete_user");
    mapOperationAndRequestType.put(OIMType.User.getValue() + "*" + "MODIFY","modify_user");
    mapOperationAndRequestType.put(OIMType.User.getValue() + "*" + "ENABLE","enable_user");
    mapOperationAndRequestType.put(OIMType.User.getValue() + "*" + "DISABLE","disable_user");
    mapOperationAndRequestType.put(OIMType.Role.getValue() + "*" + "ASSIGNROLES","assign_role");
    mapOperationAndRequestType.put(OIMType.Role.getValue() + "*" + "REMOVEROLES","remove_role");
    mapOperationAndRequestType.put(OIMType.ApplicationInstance.getValue() + "*" + "DISABLE","disable_account");
    mapOperationAndRequestType.put(OIMType.ApplicationInstance.getValue() + "*" + "ENABLE","enable_account");
    mapOperationAndRequestType.put(OIMType.ApplicationInstance.getValue() + "*" + "MODIFY","modify_account");
    mapOperationAndRequestType.put(OIMType.ApplicationInstance.getValue() + "*" + "PROVISION","assign_account");
    mapOperationAndRequestType.put(OIMType.ApplicationInstance.getValue() + "*" + "REVOKE","remove_account");
    mapOperationAndRequestType.put(OIMType.Entitlement.getValue() + "*" + "PROVISION","assign_entitlement");
    mapOperationAndRequestType.put(OIMType.Entitlement.getValue() + "*" + "MODIFY","modify_entitlement");
    mapOperationAndRequestType.put(OIMType.Entitlement.getValue() + "*" + "REVOKE","remove_entitlement");
  }

  /**
   * Looks up the request type for an "entityType*OPERATION" key and returns null when the pair has
   * no entry, for example an entitlement with ENABLE, which is not mapped.
   */
  public String retrieveDraftRequestFlow(String entityTypeAndOperation)
  {
    return mapOperationAndRequestType.get(entityTypeAndOperation);
  }

  /**
   * Creates the shared instance on the first call and returns that same object on every later
   * call.
   */
  public static RequestUtil getInstance()
  {
    if(requestUtilInstance == null)
      requestUtilInstance = new RequestUtil();
    return requestUtilInstance;
  }

  /**
   * Fills the entity data of the single target entity in place and returns the same RequestData
   * object. Direct target entities are checked before beneficiaries; when both lists are null an
   * IllegalArgumentException is thrown. A create model delegates to the request service's
   * prepopulation; otherwise a direct user target is read from the user store, and a beneficiary
   * account or entitlement is read from its forms.
   */
  public RequestData prepopulate(RequestData requestData) throws Exception
  {
    RequestService requestService =
      OIMClientFactory.getRequestService();
    if (requestData.getTargetEntities() != null)
    {
      // Exactly one direct target is accepted; an empty list or two or more targets both fail here
      // before any service call.
      if (requestData.getTargetEntities().size() != 1)
      {
        throw new IllegalArgumentException("Request data should contain one target entity");
      }
      else
      {
        RequestEntity entity = requestData.getTargetEntities().get(0);
        //query for the model
        String entityType = entity.getEntityType();
        String operation = entity.getOperation();
        // The request model for the entity type and operation decides which population path runs
        // and supplies the model name used to fetch the dataset.
        RequestModel requestModel =
          requestService.getRequestModel(entityType, operation);
        String requestModelName = requestModel.getName();
        // A create request has no stored record to read, so values come from the service's
        // prepopulation; for non-create direct targets only User entities are supported and any
        // other type throws.
        if (requestModel.isCreateRequest())
        {
          populateCreateUserData(requestData,requestService,entity,requestModelName);
        }
        else
        {
          if (entity.getRequestEntityType().equals(OIMType.User))
          {
            populateModifyUserData(requestService,entity,requestModelName);
          }
          else
          {
            throw new IllegalArgumentException("Entity types other than User are not supported");
          }
        }
      }

    }
    else if (requestData.getBeneficiaries() != null)
    {
      // Only the first beneficiary is read, and it must have exactly one target entity; any
      // further beneficiaries are ignored here.
      if (requestData.getBeneficiaries().get(0).getTargetEntities() == null || requestData.getBeneficiaries().get(0).getTargetEntities().size() != 1)
      {
        throw new IllegalArgumentException("Request data should contain one beneficiary and one target entity");
      }
      else
      {
        RequestBeneficiaryEntity entity = requestData.getBeneficiaries().get(0).getTargetEntities().get(0);
        //query for the model
        String entityType = entity.getEntityType();
        String operation = entity.getOperation();
        RequestModel requestModel =
          requestService.getRequestModel(entityType, operation);
        String requestModelName = requestModel.getName();
        if (requestModel.isCreateRequest())
        {
          // For beneficiary creates such as provisioning, the dataset is derived by the service
          // from the entity itself rather than from the model name.
          populateProvisionEntityData(requestData,requestService,entity);
        }
        else
        {
          
          // A non-create beneficiary entity whose type is neither an application instance nor an
          // entitlement matches no branch and keeps its data unchanged.
          if (entity.getRequestEntityType().equals(OIMType.ApplicationInstance))
          {
            populateModifyAccountData(requestService,entity,requestModelName);
          }
          else if (entity.getRequestEntityType().equals(OIMType.Entitlement))
          {
            populateModifyEntitlementData(requestService,entity);
          }
        }
      }
    }
    else
    {
      throw new IllegalArgumentException("Request data with 0 entities and 0 beneficiaris");
    }
    return requestData;
  }



  /**
   * Asks the request service to prepopulate the beneficiary entity against the dataset for that
   * entity, then keeps the service's attribute list only when it holds at least one attribute;
   * otherwise the entity keeps its own list.
   */
  private void populateProvisionEntityData(RequestData requestData,RequestService requestService,RequestBeneficiaryEntity entity) throws RequestServiceException
  {
        RequestDataSet requestDataset =
          requestService.getRequestDataSet(entity);
        List<RequestBeneficiaryEntityAttribute> attributes =
          entity.getEntityData();
        RequestBeneficiaryEntity resultEntity =
          requestService.prePopulate(entity, requestDataset, requestData);
        // Guarantees the entity ends with a non-null data list, so callers can add to it even when
        // prepopulation returns nothing.
        if (attributes == null)
        {
          attributes = new ArrayList();
          entity.setEntityData(attributes);
        }
        //use the returned attributes when there are any
        List<RequestBeneficiaryEntityAttribute> rList =
          resultEntity.getEntityData();
        if (rList != null && rList.size() > 0)
        {
          entity.setEntityData(rList);
        }
  }

  /**
   * Loads the user by usr_key and rewrites the entity's data from the user's current attributes.
   * Only attributes referenced by the modify dataset, plus Status and Organization Name, are kept.
   * Values are converted for the request: the user type becomes a boolean, dates stay dates,
   * collections become a multi-valued JSON string and other values their toString; null values
   * become null or an empty multi-valued list.
   */
  private void populateModifyUserData(RequestService requestService,RequestEntity entity,String requestModelName) throws Exception
  {
    String entityKey = entity.getEntityKey();
    // A modify request needs the key of an existing user; without it there is no record to read,
    // so the call fails before any lookup.
    if(entityKey == null)
    {
      throw new IllegalArgumentException("Entity key must be passed for non create request types.");
    }
    UserManager userManager = OIMClientFactory.getUserManager();
    RequestDataSet requestDataset =
    requestService.getRequestDataSet(requestModelName, entity.getEntityType());
    // Searching rather than fetching by key lets a missing user produce an empty list and the
    // explicit IllegalArgumentException below; when several users match, only the first is used.
    SearchCriteria criteria = new SearchCriteria("usr_key", entity.getEntityKey(), SearchCriteria.Operator.EQUAL);
    List <User> users = userManager.search(criteria,null,null);
    if(users.size() == 0)
    {
      throw new IllegalArgumentException("User with key " + entity.getEntityKey() + " is not found");
    }
    else
    {
      List <RequestEntityAttribute>attributesList = 
        new ArrayList<RequestEntityAttribute>();
      User user = users.get(0);
      // The entity key is replaced by the user's entity id and the type is set to User, so later
      // steps work with the identifiers the user store returned.
      entity.setEntityKey(user.getEntityId());
      entity.setEntityType("User");
      
      // Iteration follows the map's key set, whose order a HashMap leaves unspecified, so the
      // order of attributes in the resulting list is not fixed.
      HashMap<String, Object> userAttributes = (HashMap<String, Object>)user.getAttributes();
      for (String attributeName : userAttributes.keySet())
      {
        Object value = userAttributes.get(attributeName);
        AttributeReference attrReference =
          this.getAttributeReference(attributeName, requestDataset);
        // Status and Organization Name are kept even without a dataset reference; for these two
        // the raw user attribute name is used as the request attribute name.
        List<String> nonReqSetAttrs = Arrays.asList("Status","Organization Name");
        if(attrReference != null || nonReqSetAttrs.contains(attributeName))
        {
          RequestEntityAttribute attribute = new RequestEntityAttribute();
          if (value != null)
          {            
            attribute.setName(nonReqSetAttrs.contains(attributeName) ? attributeName : attrReference.getName());
            // Example: a USERTYPE equal to the end-user-admin id gives true, and any other user
            // type, including a plain end user, gives false.
            if (UserManagerConstants.AttributeName.USERTYPE.getId().equals(attributeName))
            {
              if (UserManagerConstants.AttributeValues.USER_TYPE_END_USER_ADMIN.getId().equals(value))
              {
                  attribute.setValue(true);
              }
              else
              {
                  attribute.setValue(false);
              }
            }
            else if (value instanceof Date)
            {
              attribute.setValue(((Date)value));
            }
            else if(value instanceof Collection)
            {
              // Collection values are copied into a new list and serialized to the multi-valued
              // JSON form, passing null as the second argument.
              attribute.setValue(OIMEOVOUtils.toMvaJsonFromList(new ArrayList((Collection)value) ,null));
            }
            else
            {
              attribute.setValue(value.toString());
            }
          
            attributesList.add(attribute);
          }
          else
          {
            attribute.setName(nonReqSetAttrs.contains(attributeName) ? attributeName : attrReference.getName());
            // A null multi-valued attribute still gets an empty JSON list so it has the same shape
            // as filled ones; Status and Organization Name have no reference and always get null
            // here.
            if(attrReference != null && attrReference.isMultiValued())
            {
              attribute.setValue(OIMEOVOUtils.toMvaJsonFromList(new ArrayList(),null));
            }
            else 
            {
              attribute.setValue(null);
            }
            attributesList.add(attribute);
          }
        }
      }
      entity.setEntityData(attributesList);
    }
    

  }

  
  /**
   * Same pattern as populateProvisionEntityData, but the dataset comes from the model name and
   * entity type: the service's prepopulated attributes replace the entity's list only when at
   * least one is returned, and a null list becomes empty.
   */
  private void populateCreateUserData(RequestData requestData,RequestService requestService,RequestEntity entity,String requestModelName) throws Exception
  {
   
      RequestDataSet requestDataset =
        requestService.getRequestDataSet(requestModelName, entity.getEntityType());
      RequestEntity resultEntity =
        requestService.prePopulate(entity, requestDataset, requestData);
      List<RequestEntityAttribute> attributes = entity.getEntityData();
      if (attributes == null)
      {
        attributes = new ArrayList();
        entity.setEntityData(attributes);
      }
      //use the returned attributes when there are any
      List<RequestEntityAttribute> rList = resultEntity.getEntityData();
      if (rList != null && rList.size() > 0)
      {
        entity.setEntityData(rList);
      }

  }
  
  /**
   * Looks for a reference whose attrRef equals attributeName ignoring case, checking each
   * top-level reference and then its children. A top-level match ends the search at once, but a
   * child match only leaves the inner loop, so scanning continues and a later top-level or child
   * match replaces it. Example: a child match in the first reference is overwritten by a top-level
   * match in the second. Returns null when nothing matches.
   */
  private AttributeReference getAttributeReference(String attributeName,RequestDataSet requestDataset)
  {
    AttributeReference retAttrRef = null;
    for (AttributeReference attrReference :
         requestDataset.getAttributeReference())
    {
      if (attrReference.getAttrRef().equalsIgnoreCase(attributeName))
      {
        retAttrRef = attrReference;
        break;
      }
      List<AttributeReference> childList =
        attrReference.getAttributeReference();
      for (AttributeReference childAttrRef : childList)
      {
        if (childAttrRef.getAttrRef().equalsIgnoreCase(attributeName))
        {
          retAttrRef = childAttrRef;
          break;
        }
      }
    }
    return retAttrRef;
  }

	/**
	 * Convenience overload that passes a null entity subtype to the four-argument version.
	 */
	public AttributeReference getAttributeReferenceByName(String attributeName, String entityType, String operationName)
	{
			return this.getAttributeReferenceByName(attributeName,entityType, null, operationName);
	}

  /**
   * On the first call builds the dataset from the model for entityType and operationName and
   * caches it in mRequestDataset; every call then returns the first top-level reference whose
   * attrRef matches ignoring case, or null. Unlike getAttributeReference, child references are not
   * searched. Request service failures are rethrown as OIMRuntimeException.
   */
  public AttributeReference getAttributeReferenceByName(String attributeName,String entityType,String entitySubType,String operationName)
  {
    if(mRequestDataset == null)
    {
      RequestService requestService = OIMClientFactory.getRequestService();
      try
      {
        RequestModel requestModel = requestService.getRequestModel(entityType,operationName);
        String requestModelName = requestModel.getName();
        mRequestDataset = requestService.getRequestDataSet(requestModelName, entitySubType);
      }
      catch (RequestServiceException e)
      {
        throw new OIMRuntimeException(e);
      }
    }
    for (AttributeReference attrReference :
         mRequestDataset.getAttributeReference())
    {
      if (attrReference.getAttrRef().equalsIgnoreCase(attributeName))
      {
        return attrReference;
      }
    }
    return null;
  }

  /**
   * Reads the account by its numeric entity key, fetches the dataset for the model and the
   * account's application instance name, and fills the entity from the account's process form; a
   * non-numeric key throws NumberFormatException from Long.parseLong.
   */
  private void populateModifyAccountData(RequestService requestService,RequestBeneficiaryEntity entity,String requestModelName) throws Exception
  {
    ProvisioningService provisioningService = 
      OIMClientFactory.getProvisioningService();
    Account account = provisioningService.getAccountDetails(Long.parseLong(entity.getEntityKey()));
    String processInstanceKey = account.getProcessInstanceKey();
    RequestDataSet requestDataset =
        requestService.getRequestDataSet(requestModelName, account.getAppInstance().getApplicationInstanceName());
    populateModifyAccountEntity(entity,requestDataset,Long.parseLong(processInstanceKey),account.isServiceAccount());
  }
  
  /**
   * Reads the parent form's field definitions into parallel lists, converts each field that has a
   * dataset reference into an attribute, appends a Service Account flag, then appends one
   * attribute per child form row holding that row's fields as child attributes. The parallel lists
   * must stay in step: index i of columns, labels, variantTypes, fieldTypes and isEncrypted all
   * describe the same field.
   */
  private void populateModifyAccountEntity(RequestBeneficiaryEntity requestEntity,RequestDataSet requestDataset,long processInstanceKey,boolean isServiceAccount) throws Exception
  {
    RequestBeneficiaryEntityAttribute attribute = null;
    RequestBeneficiaryEntityAttribute childAttribute = null;
    List <RequestBeneficiaryEntityAttribute>attributesList = new ArrayList();
    tcResultSet tableData = null;
    tcFormInstanceOperationsIntf formInstanceUtility =
      OIMClientFactory.gettcFormInstanceOperationsIntf();
    tcFormDefinitionOperationsIntf formDefinitionUtility =
      OIMClientFactory.gettcFormDefinitionOperationsIntf();
    long childFormKey = 0;
    int childFormVersion = 0;
      // The process form definition and its active version select the field set that describes the
      // stored form data.
      long formDefKey =
        formInstanceUtility.getProcessFormDefinitionKey(processInstanceKey);
      int formVersion =
        formInstanceUtility.getActiveVersion(formDefKey);
      tcResultSet fieldsResultSet =
        formDefinitionUtility.getFormFields(formDefKey,
                                            formVersion);
      // Store columns and labels into arrayList to map label to column names
      ArrayList<String> columns = new ArrayList();
      ArrayList<String> childFormColumns = new ArrayList();
      ArrayList<String> variantTypes = new ArrayList();
      ArrayList<String> labels = new ArrayList();
      ArrayList<String> childFormLabels = new ArrayList();
      ArrayList<String> childVariantTypes = new ArrayList();
      ArrayList<String> fieldTypes = new ArrayList();
      ArrayList<String> isEncrypted = new ArrayList();
      ArrayList<String> childFieldTypes = new ArrayList();
      ArrayList<String> isChildEncrypted = new ArrayList();
      for (int k = 0; k < fieldsResultSet.getRowCount(); k++)
      {
        //row format (0 based) should match the column format "Structure Utility.Additional Columns.sometext"
        fieldsResultSet.goToRow(k);
        // The column name is used to read values from the data rows, while the label is what gets
        // matched against dataset references.
        columns.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Name"));
        labels.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Field Label"));
        variantTypes.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Variant Type"));
        fieldTypes.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Field Type"));
        isEncrypted.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Encrypted"));
      }
    
      tcResultSet formDataResultSet =
        formInstanceUtility.getProcessFormData(processInstanceKey);
      // Each data row restarts attributesList, so when the parent form returns several rows only
      // the attributes built from the last row are kept.
      for (int k = 0; k < formDataResultSet.getRowCount(); k++)
      {
        formDataResultSet.goToRow(k);
        attributesList = new ArrayList();

        for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++)
        {

          String attrName = labels.get(columnIndex);
          AttributeReference attrReference =
          this.getAttributeReference(attrName, requestDataset);
          if (attrReference != null)
          {
            attribute = new RequestBeneficiaryEntityAttribute();
            attribute.setName(attrReference.getName());
            String type = variantTypes.get(columnIndex);
            // A date is read as a Date only when its stored text is non-empty; an empty date falls
            // through to the later branches and ends up as the empty string or the placeholder.
            if (type.equalsIgnoreCase("date") &&
                formDataResultSet.getStringValue(columns.get(columnIndex)) !=
                null &&
                !formDataResultSet.getStringValue(columns.get(columnIndex)).equals(""))
            {
              attribute.setValue(formDataResultSet.getDate(columns.get(columnIndex)));
            }
            else if (type.equalsIgnoreCase("boolean") &&
                      formDataResultSet.getStringValue(columns.get(columnIndex)) !=
                      null)
            {
              if (formDataResultSet.getStringValue(columns.get(columnIndex)).equals(""))
              {
                attribute.setValue(new Boolean(false));
              }
              else
              {
                attribute.setValue(new Boolean(formDataResultSet.getBooleanValue(columns.get(columnIndex))));
              }
            }
            // There can be a case where type will be string but field will be password
            else if ((fieldTypes.get(columnIndex) != null && fieldTypes.get(columnIndex).equalsIgnoreCase("PasswordField")) || (isEncrypted.get(columnIndex) != null && isEncrypted.get(columnIndex).equalsIgnoreCase("true")))
            {
                // The check uses the field type or encryption flag rather than the variant type,
                // because a password field can still be declared as a string.
                attribute.setValue(SENSITIVE_DATA);
            }
            else
            {
              attribute.setValue(formDataResultSet.getStringValue(columns.get(columnIndex)));
            }
            // The attribute's type comes from the dataset reference, not from the form's variant
            // type.
            attribute.setType(RequestBeneficiaryEntityAttribute.TYPE.getEvaluatedDataType(attrReference.getType()));
            attributesList.add(attribute);
          }
        }
      }
      // The Service Account attribute is added after the parent fields whether or not the dataset
      // references it, carrying the account's flag as its value.
      attribute = new RequestBeneficiaryEntityAttribute();
      attribute.setName("Service Account");
      attribute.setValue(isServiceAccount);
      attributesList.add(attribute); 
      // Get the details stored in tables for child Forms
      tableData =
              formInstanceUtility.getChildFormDefinition(formDefKey,
                                                          formVersion);
      if (tableData.getRowCount() > 0)
      {
          for (int i = 0; i < tableData.getRowCount(); i++)
          {
            tableData.goToRow(i);
            // Per-table lists are cleared for each child table so that their indexes describe only
            // the current table's fields.
            childFormColumns.clear();
            childFormLabels.clear();
            childVariantTypes.clear();
            childFieldTypes.clear();
            isChildEncrypted.clear();
            childFormKey =
                tableData.getLongValue("Structure Utility.Child Tables.Child Key");
              childFormVersion =
                tableData.getIntValue("Structure Utility.Child Tables.Child Version");
            String childTableName =
              tableData.getStringValue("Structure Utility.Table Name");
            tcResultSet childFormFieldsResultSet =
              formDefinitionUtility.getFormFields(childFormKey,
                                                  childFormVersion);
            for (int k = 0; k < childFormFieldsResultSet.getRowCount(); k++)
            {
              //row format (0 based) should match the column format "Structure Utility.Additional Columns.sometext"
              childFormFieldsResultSet.goToRow(k);
              childFormColumns.add(childFormFieldsResultSet.getStringValue("Structure Utility.Additional Columns.Name"));
              childFormLabels.add(childFormFieldsResultSet.getStringValue("Structure Utility.Additional Columns.Field Label"));
              childVariantTypes.add(childFormFieldsResultSet.getStringValue("Structure Utility.Additional Columns.Variant Type"));
              childFieldTypes.add(childFormFieldsResultSet.getStringValue("Structure Utility.Additional Columns.Field Type"));
              isChildEncrypted.add(childFormFieldsResultSet.getStringValue("Structure Utility.Additional Columns.Encrypted"));
            }
            
            //get active form data
            tcResultSet childFormDataResultSet =
              formInstanceUtility.getProcessFormChildData(childFormKey,
                                                          processInstanceKey);
            for (int k = 0; k < childFormDataResultSet.getRowCount(); k++)
            {
              childFormDataResultSet.goToRow(k);
              //Each child row becomes one attribute holding its column values as child attributes
              List<RequestBeneficiaryEntityAttribute> childAttributesList = new ArrayList();
              RequestBeneficiaryEntityAttribute entityAttribute = new RequestBeneficiaryEntityAttribute();
              // Each child row attribute is named after the child table and carries the table
              // description as its value; its own fields are attached as child attributes below.
              entityAttribute.setName(tableData.getStringValue("Structure Utility.Table Name"));
              entityAttribute.setValue(tableData.getStringValue("Structure Utility.Description"));
              entityAttribute.setHasChild(true);
              // The row key is read from the column named after the child table plus "_KEY", for
              // example table UD_CHILD gives column UD_CHILD_KEY.
              entityAttribute.setRowKey(childFormDataResultSet.getStringValue(childTableName +
                                                                        "_KEY"));
              for (int columnIndex = 0; columnIndex < childFormColumns.size();
                   columnIndex++)
              {

                childAttribute = new RequestBeneficiaryEntityAttribute();
                String attrName = childFormLabels.get(columnIndex);
                AttributeReference attrReference = this.getAttributeReference(attrName, requestDataset);
  
                // Child fields without a dataset reference are skipped, so a row may end up with
                // fewer child attributes than its table has columns.
                if (attrReference == null)
                {
                  continue;
                 }

                childAttribute.setName(attrReference.getName());
                String type = childVariantTypes.get(columnIndex);
                // A child date with empty text is left without a value here instead of falling
                // through to the string branch as it does for the parent form.
                if (type.equalsIgnoreCase("date") &&
                    childFormDataResultSet.getStringValue(childFormColumns.get(columnIndex)) !=
                    null)
                {
                  if (!childFormDataResultSet.getStringValue(childFormColumns.get(columnIndex)).equals(""))
                  {
                    childAttribute.setValue(childFormDataResultSet.getDate(childFormColumns.get(columnIndex)));
                  }
                  childAttribute.setType(RequestBeneficiaryEntityAttribute.TYPE.Date);
                }
                else if (type.equalsIgnoreCase("boolean") &&
                          childFormDataResultSet.getStringValue(childFormColumns.get(columnIndex)) !=
                          null)
                {
                  if (childFormDataResultSet.getStringValue(childFormColumns.get(columnIndex)).equals(""))
                  {
                    childAttribute.setValue(new Boolean(false));
                  }
                  else
                  {
                    childAttribute.setValue(new Boolean(childFormDataResultSet.getBooleanValue(childFormColumns.get(columnIndex))));
                  }
                }
                // There can be a case where type will be string but field will be password
                else if ((childFieldTypes.get(columnIndex) != null && childFieldTypes.get(columnIndex).equalsIgnoreCase("PasswordField")) || (isChildEncrypted.get(columnIndex) != null && isChildEncrypted.get(columnIndex).equalsIgnoreCase("true")))
                {
                        childAttribute.setValue(SENSITIVE_DATA);
                }
                else
                {
                  childAttribute.setValue(childFormDataResultSet.getStringValue(childFormColumns.get(columnIndex)));
                }
                childAttribute.setType(RequestBeneficiaryEntityAttribute.TYPE.getEvaluatedDataType(attrReference.getType()));
                childAttributesList.add(childAttribute);
              }
              entityAttribute.setChildAttributes(childAttributesList);
              attributesList.add(entityAttribute);
            }
          }
        }
      // Replaces the entity data entirely; any attributes already on the entity are discarded.
      requestEntity.setEntityData(attributesList);
  }
  
  /**
   * Reads the entitlement instance by its numeric key, lists the child forms of its process form,
   * and fills the entity from the child form whose key equals the entitlement's form key; when no
   * child form matches, the entity data is left unchanged.
   */
  private void populateModifyEntitlementData(RequestService requestService,RequestBeneficiaryEntity entity) throws Exception
  {
    ProvisioningService provisioningService = 
      OIMClientFactory.getProvisioningService();
    EntitlementInstance entInstance = provisioningService.getEntitlementInstance(Long.parseLong(entity.getEntityKey()));
    ApplicationInstanceInternalService appInstanceInternalService = OIMClientFactory.getApplicationInstanceInternalService();
    tcFormInstanceOperationsIntf formInstanceUtility =
          OIMClientFactory.gettcFormInstanceOperationsIntf();
    long processFormKey =
            formInstanceUtility.getProcessFormDefinitionKey(entInstance.getProcessInstanceKey());
    String parentFormKey = String.valueOf(processFormKey);
    List<FormInfo> childFormInfos = appInstanceInternalService.findChildForms(parentFormKey);
    for (FormInfo childFormInfo : childFormInfos)
    {
      if (childFormInfo.getFormKey() == entInstance.getEntitlement().getFormKey())
      {
        RequestDataSet requestDataset =
          requestService.getRequestDataSet(entity);
        populateModifyEntitlementEntity(entity,requestDataset,childFormInfo,entInstance);
        break;
      }
    }
  }

  /**
   * Builds one attribute per child form field that has a dataset reference, skipping the field
   * flagged as the entitlement itself. Labels are used only for the dataset match; values are read
   * from the instance's child form values by field name, and a field with no stored value gets
   * null.
   */
  private void populateModifyEntitlementEntity(RequestBeneficiaryEntity entity,RequestDataSet requestDataset,FormInfo formInfo,EntitlementInstance entInstance)
  {
    List<RequestBeneficiaryEntityAttribute> attrs =
    new ArrayList<RequestBeneficiaryEntityAttribute>(formInfo.getFormFields().size());
    Map<String,Object> formValues = entInstance.getChildFormValues();
    for(FormField formField : formInfo.getFormFields())
    {
        if (Boolean.TRUE.toString().equals(formField.getProperty("Entitlement")))
        {
          //Skip the entitlement field in child form
          continue;
        }
        String attrName = formField.getLabel();
        AttributeReference attrReference =
          this.getAttributeReference(attrName, requestDataset);
        if (attrReference == null)
        {
            continue;
        }
        RequestBeneficiaryEntityAttribute attr = new RequestBeneficiaryEntityAttribute();
        attr.setName(attrReference.getName());
        Object value = formValues.get(formField.getName());
        this.setReqBenEntityAttributeTypeAndValue(attr , formField, value);
        attrs.add(attr);
      }
    entity.setEntityData(attrs);
   }
  
  /**
   * Branch order matters: the date and boolean variant types are tested before the password and
   * encryption check, so an encrypted boolean is shown rather than masked, and a date variant
   * whose value is not a Date falls through to masking or string conversion. Example: a boolean
   * field holding the string "true" becomes Boolean.TRUE, and null stays null.
   */
  private void setReqBenEntityAttributeTypeAndValue(RequestBeneficiaryEntityAttribute attribute,
                                      FormField formField,
                                      Object value)
  {
      String type = formField.getVariantType();
      
      if ("date".equalsIgnoreCase(type) && value instanceof Date)
      {
          attribute.setValue((Date)value);
          attribute.setType(RequestBeneficiaryEntityAttribute.TYPE.Date);
      }
      else if ("boolean".equalsIgnoreCase(type))
      {
        attribute.setValue((value instanceof Boolean) || value == null ? (Boolean)value : new Boolean(value.toString()));
        attribute.setType(RequestBeneficiaryEntityAttribute.TYPE.Boolean);
       }
      // There can be a case where type will be string but field will be password
      else if (("PasswordField".equalsIgnoreCase(formField.getType())) || (formField.isEncrypted())) 
      {
          attribute.setValue(SENSITIVE_DATA);
          attribute.setType(RequestBeneficiaryEntityAttribute.TYPE.String);
       }
      else
      {
       String svalue = (value instanceof String) || value == null ?
        (String)value : value.toString();
          attribute.setValue(svalue);
          attribute.setType(RequestBeneficiaryEntityAttribute.TYPE.String);
      }
   }

  /**
   * Returns each attribute name mapped to the toString of its value for the entity whose key
   * equals entityKey in the stored request. The first beneficiary's targets are used when there is
   * any beneficiary, otherwise the direct targets. Null attributes and values are skipped and a
   * repeated name keeps the later value; null inputs or no matching entity give an empty map, and
   * service errors become OIMRuntimeException.
   */
  public Map<String,String> getSODDetailMap(String requestId,String entityKey)
  {
    Map<String,String> retMap = new HashMap<String,String>();
    if (requestId == null || entityKey == null)
      return retMap; //nothing to return
    RequestService requestService =
    OIMClientFactory.getRequestService();
    try
    {
      Request requestData =
      requestService.getBasicRequestData(requestId);
      if (requestData.getBeneficiaries() != null &&
      requestData.getBeneficiaries().size() > 0)
      {
        Beneficiary beneficiary = requestData.getBeneficiaries().get(0);
        List<RequestBeneficiaryEntity> entities =
          beneficiary.getTargetEntities();
        if (entities == null)
          return retMap;
        for (RequestBeneficiaryEntity entity : entities)
        {
          // Keys are compared exactly; the first matching entity with non-null data ends the
          // search, while a match with null data is passed over and the search goes on.
          if (!entity.getEntityKey().equals(entityKey))
          {
            continue;
          }
          List<RequestBeneficiaryEntityAttribute> attrs =
            entity.getEntityData();
          if (attrs == null)
            continue;
          {
            for (RequestBeneficiaryEntityAttribute attr : attrs)
            {
              if (attr == null || attr.getValue() == null)
                continue;
              retMap.put(attr.getName(), attr.getValue().toString());
            }
            return retMap;
          }
        }
        return retMap;
      }
      else if (requestData.getTargetEntities() != null &&
      requestData.getTargetEntities().size() > 0)
      {
        List<RequestEntity> entities =
            requestData.getTargetEntities();
        if (entities == null)
        {
          return retMap;
        }
        for (RequestEntity entity : entities)
        {
          if (!entity.getEntityKey().equals(entityKey))
          {
            continue;
          }
          List<RequestEntityAttribute> attrs =
            entity.getEntityData();
          if (attrs == null)
          {
            continue;
          }
          else
          {
            for (RequestEntityAttribute attr : attrs)
            {
              if (attr == null || attr.getValue() == null)
                continue;
              retMap.put(attr.getName(), attr.getValue().toString());
            }
          return retMap;
          }
        }
      return retMap;
      }
    }
    catch (RequestServiceException e)
    {
      throw new OIMRuntimeException(e);
    }
    catch (NoRequestPermissionException e)
    {
      throw new OIMRuntimeException(e);
    }
    return retMap;
  }


  /**
   * Builds a new list with a new attribute object for each input, using
   * getClonedRequestEntityAttribute; the input list must be non-null.
   */
  public List<RequestEntityAttribute> getClonedEntityAttributes(List<RequestEntityAttribute> attrs)
  {
    List<RequestEntityAttribute> clonedAttrs = new ArrayList<RequestEntityAttribute>();
    for (RequestEntityAttribute attr: attrs)
    {
      RequestEntityAttribute clonedAttr = this.getClonedRequestEntityAttribute(attr);
      clonedAttrs.add(clonedAttr);
    }
    return clonedAttrs;
  }

  /**
   * Name, value, type and masked flag are always carried over. Multi-valued values and action are
   * carried over only for multi-valued sources, and MLS data only for MLS sources. For attributes
   * with children the action is set too, and each child is rebuilt with the clone as its parent,
   * keeping only name, value, type, masked flag and MLS data.
   */
  private RequestEntityAttribute getClonedRequestEntityAttribute(RequestEntityAttribute attribute)
  {
    RequestEntityAttribute cloneAttr = new RequestEntityAttribute(attribute.getName(),attribute.getValue(),attribute.getType());
    cloneAttr.setMasked(attribute.isMasked());
    if(attribute.isMultiValued()){
      cloneAttr.setMultiValued(attribute.isMultiValued());
      if (attribute.getValues()!=null)
        cloneAttr.setValues(attribute.getValues());
      cloneAttr.setAction(attribute.getAction());
    }
    
    if(attribute.isMLS()){
      cloneAttr.setMLS(true);
      cloneAttr.setMlsMap(attribute.getMlsMap());
    }
    
    if (attribute.hasChild())
    {
      cloneAttr.setHasChild(true);
      cloneAttr.setAction(attribute.getAction());
      List<RequestEntityAttribute> childAttributes = attribute.getChildAttributes();
      List<RequestEntityAttribute> cloneChildAttrs = new ArrayList<RequestEntityAttribute>();
      for (RequestEntityAttribute childAttribute: childAttributes)
      {
        RequestEntityAttribute cloneChildAttr = new RequestEntityAttribute(childAttribute.getName(),childAttribute.getValue(),childAttribute.getType());
        cloneChildAttr.setParentAttribute(cloneAttr);
        cloneChildAttr.setMasked(childAttribute.isMasked());
        if (childAttribute.isMLS()) {
          cloneChildAttr.setMLS(true);
          cloneChildAttr.setMlsMap(childAttribute.getMlsMap());
        }
        cloneChildAttrs.add(cloneChildAttr);
      }
      cloneAttr.setChildAttributes(cloneChildAttrs);
    }
    return cloneAttr;
  }
  
  /**
   * Each clone receives entity type, key, subtype, operation and cloned attributes; other fields
   * of the source entity are not set on the clone, and a null entity data list is not accepted by
   * getClonedRBEAttributes.
   */
  public List<RequestBeneficiaryEntity> getClonedBeneficiaryEntities(List<RequestBeneficiaryEntity> entities)
  {
    List<RequestBeneficiaryEntity> clonedEntities = new ArrayList<RequestBeneficiaryEntity>();
    for (RequestBeneficiaryEntity entity: entities)
    {
      RequestBeneficiaryEntity clonedEntity = new RequestBeneficiaryEntity();
      clonedEntity.setEntityType(entity.getEntityType());
      clonedEntity.setEntityKey(entity.getEntityKey());
      clonedEntity.setEntitySubType(entity.getEntitySubType());
      clonedEntity.setOperation(entity.getOperation());
      clonedEntity.setEntityData(this.getClonedRBEAttributes(entity.getEntityData()));
      clonedEntities.add(clonedEntity);
    }
    return clonedEntities;
  }
  
  private List<RequestBeneficiaryEntityAttribute> getClonedRBEAttributes(List<RequestBeneficiaryEntityAttribute> attrs)
  {
    List<RequestBeneficiaryEntityAttribute> clonedAttrs = new ArrayList<RequestBeneficiaryEntityAttribute>();
    for (RequestBeneficiaryEntityAttribute attr: attrs)
    {
      RequestBeneficiaryEntityAttribute clonedAttr = this.getClonedRBEAttribute(attr);
      clonedAttrs.add(clonedAttr);
    }
    return clonedAttrs;
  }
  
  /**
   * Differs from the request entity version: the default MLS value and, for parents, the row key
   * are also carried over, while multi-valued settings are not handled.
   */
  private RequestBeneficiaryEntityAttribute getClonedRBEAttribute(RequestBeneficiaryEntityAttribute attribute)
  {
    RequestBeneficiaryEntityAttribute cloneAttr = new RequestBeneficiaryEntityAttribute(attribute.getName(),attribute.getValue(),attribute.getType());
    cloneAttr.setMasked(attribute.isMasked());
    if(attribute.isMLS()){
      cloneAttr.setMLS(true);
      cloneAttr.setDefaultMLSValue(attribute.getDefaultMLSValue());
      cloneAttr.setMlsMap(attribute.getMlsMap());
    }
    
    if (attribute.hasChild())
    {
      cloneAttr.setHasChild(true);
      cloneAttr.setRowKey(attribute.getRowKey());
      cloneAttr.setAction(attribute.getAction());
      List<RequestBeneficiaryEntityAttribute> childAttributes = attribute.getChildAttributes();
      List<RequestBeneficiaryEntityAttribute> cloneChildAttrs = new ArrayList<RequestBeneficiaryEntityAttribute>();
      for (RequestBeneficiaryEntityAttribute childAttribute: childAttributes)
      {
        RequestBeneficiaryEntityAttribute cloneChildAttr = new RequestBeneficiaryEntityAttribute(childAttribute.getName(),childAttribute.getValue(),childAttribute.getType());
        cloneChildAttr.setParentAttribute(cloneAttr);
        cloneChildAttr.setMasked(childAttribute.isMasked());
        if (childAttribute.isMLS()) {
          cloneChildAttr.setMLS(true);
          cloneChildAttr.setDefaultMLSValue(childAttribute.getDefaultMLSValue());
          cloneChildAttr.setMlsMap(childAttribute.getMlsMap());
        }
        cloneChildAttrs.add(cloneChildAttr);
      }
      cloneAttr.setChildAttributes(cloneChildAttrs);
    }
    return cloneAttr;
  }

  /**
   * Puts every parent process form field into attrMap keyed by its label, with no dataset filter
   * and no child forms. Dates and booleans are typed only when their text is non-empty, so an
   * empty boolean is stored as the empty string rather than false, unlike
   * populateModifyAccountEntity. Fields sharing a label overwrite each other, and across several
   * rows the last row wins.
   */
  public void populateAccountDataWithDisplayNameAsKey(String processInstanceKey,Map<String,Object> attrMap) throws Exception
  {
    tcFormInstanceOperationsIntf formInstanceUtility =
          OIMClientFactory.gettcFormInstanceOperationsIntf();
        tcFormDefinitionOperationsIntf formDefinitionUtility =
          OIMClientFactory.gettcFormDefinitionOperationsIntf();
          long formDefKey =
            formInstanceUtility.getProcessFormDefinitionKey(Long.parseLong(processInstanceKey));
          int formVersion =
            formInstanceUtility.getActiveVersion(formDefKey);
          tcResultSet fieldsResultSet =
            formDefinitionUtility.getFormFields(formDefKey,
                                                formVersion);
          // Store columns and labels into arrayList to map label to column names
          ArrayList<String> columns = new ArrayList();
          ArrayList<String> variantTypes = new ArrayList();
          ArrayList<String> labels = new ArrayList();
          ArrayList<String> fieldTypes = new ArrayList();
          ArrayList<String> isEncrypted = new ArrayList();
          for (int k = 0; k < fieldsResultSet.getRowCount(); k++)
          {
            //row format (0 based) should match the column format "Structure Utility.Additional Columns.sometext"
            fieldsResultSet.goToRow(k);
            columns.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Name"));
            labels.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Field Label"));
            variantTypes.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Variant Type"));
            fieldTypes.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Field Type"));
            isEncrypted.add(fieldsResultSet.getStringValue("Structure Utility.Additional Columns.Encrypted"));
          }
        
          tcResultSet formDataResultSet =
            formInstanceUtility.getProcessFormData(Long.parseLong(processInstanceKey));
          for (int k = 0; k < formDataResultSet.getRowCount(); k++)
          {
            formDataResultSet.goToRow(k);

            for (int columnIndex = 0; columnIndex < columns.size(); columnIndex++)
            {

              String attrName = labels.get(columnIndex);
              String type = variantTypes.get(columnIndex);
              if (type.equalsIgnoreCase("date") &&
                  formDataResultSet.getStringValue(columns.get(columnIndex)) !=
                  null &&
                  !formDataResultSet.getStringValue(columns.get(columnIndex)).equals(""))
              {
                attrMap.put(attrName,formDataResultSet.getDate(columns.get(columnIndex)));
              }
              else if (type.equalsIgnoreCase("boolean") &&
                        formDataResultSet.getStringValue(columns.get(columnIndex)) !=
                        null &&
                        !formDataResultSet.getStringValue(columns.get(columnIndex)).equals(""))
              {
                attrMap.put(attrName,new Boolean(formDataResultSet.getBooleanValue(columns.get(columnIndex))));
              }
              // There can be a case where type will be string but field will be password
              else if ((fieldTypes.get(columnIndex) != null && fieldTypes.get(columnIndex).equalsIgnoreCase("PasswordField")) || (isEncrypted.get(columnIndex) != null && isEncrypted.get(columnIndex).equalsIgnoreCase("true")))
              {
                      attrMap.put(attrName,SENSITIVE_DATA);
              }
              else
              {
                attrMap.put(attrName,formDataResultSet.getStringValue(columns.get(columnIndex)));
              }
            }
          }
  }


  private RequestDataSet getRequestDataset(String entityType,String operation) {
			return getRequestDataset(entityType, null, operation);
	}

  /**
   * Resolves the request model for the entity type and operation and returns the dataset for its
   * name and the given subtype; service failures are rethrown as OIMRuntimeException.
   */
  private RequestDataSet getRequestDataset(String entityType,String entitySubType,String operation)
  {
    RequestService requestService = OIMClientFactory.getRequestService();
    try
    {
      RequestModel requestModel = requestService.getRequestModel(entityType, operation);
      String requestModelName = requestModel.getName();
      return requestService.getRequestDataSet(requestModelName, entitySubType);
    }
    catch (RequestServiceException e)
    {
      throw new OIMRuntimeException(e);
    }
  }

  /**
   * Maps each top-level dataset attribute name to its attrRef, so a request attribute name can be
   * turned into the stored user attribute name; child references are not included and a repeated
   * name keeps the last attrRef.
   */
  public Map<String,String> getAttributeNameReferenceMap(String entityType,String operation) {
			return getAttributeNameReferenceMap(entityType, null, operation);
	}

  private Map<String,String> getAttributeNameReferenceMap(String entityType,String entitySubType,String operation) {
    Map<String,String> attrNameReferenceMap = new HashMap<String,String>();
    RequestDataSet dataset = this.getRequestDataset(entityType,entitySubType,operation);
    for (AttributeReference attrRef : dataset.getAttributeReference())
    {
      attrNameReferenceMap.put(attrRef.getName(),attrRef.getAttrRef());
    }
    return attrNameReferenceMap;
  }
  
  /**
   * A request is withdrawable only if its own stage allows withdrawal and, when it is a parent in
   * the Operation Initiated stage, every child request allows it too; a parent with no children
   * qualifies. isParent returns a string, so it is compared with "true" ignoring case.
   */
  public boolean isRequestWithdrawable(Request request)
  {
    RequestService requestService = OIMClientFactory.getRequestService();
    try{
      if (request.isRequestWithdrawAllowed(getRequestStages()) == false)
       return false;
      else
      {
        if ("true".equalsIgnoreCase(request.isParent()) && request.isRequestInStage("Operation Initiated", getRequestStages())){
          List<Request> childRequests = requestService.getChildRequests(request.getRequestID());
          for (Request child : childRequests)
          {
            if (!child.isRequestWithdrawAllowed(getRequestStages()))
              return false;
          }
        }
        return true;
      }
    }catch (NoRequestPermissionException e)
    {
      throw new OIMRuntimeException(e);
    }
    catch (RequestServiceException e)
    {
      throw new OIMRuntimeException(e);
    }
  }
  
  /**
   * Fetches stages only while the cache is null, so after the first success the same list is
   * reused for the life of the class.
   */
  private static void setRequestStages() throws RequestServiceException{
    if (null == requestStages) {
    RequestService requestService = OIMClientFactory.getRequestService();
    requestStages = requestService.getRequestStages();
   }
  }
  
  public static List<RequestStage> getRequestStages() throws RequestServiceException{
    RequestUtil.setRequestStages();
    return requestStages;
  }

  /**
   * Copies the first beneficiary's target entities into the profile, replacing its entity list.
   * Null request data or null beneficiaries leave the profile untouched, while an empty
   * beneficiary list leaves it with an empty entity list. Each attribute keeps its type name,
   * value, name, child flag and masked flag; one level of child attributes is copied, and only
   * top-level attributes are linked to their profile entity.
   */
  public void getRequestProfile(RequestProfile reqProfile, RequestData reqData)
  {
    if (reqData == null) {
      return;
    }
    List<Beneficiary> beneficiaries = reqData.getBeneficiaries();
    if (beneficiaries == null)
    {
      return;
    }
    List<RequestProfileEntity> rpes = new ArrayList();
    reqProfile.setEntities(rpes);
    // Only the first beneficiary's entities go into the profile
    if (!beneficiaries.isEmpty())
    {
      Beneficiary beneficiary = beneficiaries.get(0);
      List<RequestBeneficiaryEntity> rbes = beneficiary.getTargetEntities();
      for (RequestBeneficiaryEntity rbe : rbes)
      {
        RequestProfileEntity rep = new RequestProfileEntity();
        rep.setEntityID(rbe.getEntityKey());
        rep.setEntityType(rbe.getEntityType());
        rep.setOperation(rbe.getOperation());
        List<RequestBeneficiaryEntityAttribute> rbeas = rbe.getEntityData();
        
        List<RequestProfileEntityAttribute> rpeas = new ArrayList();
        rep.setAttributes(rpeas);

        for (RequestBeneficiaryEntityAttribute rbea : rbeas)
        {
          // Attributes named ParentAccountId are left out of the profile; every other attribute is
          // copied.
          if ("ParentAccountId".equals(rbea.getName())) {}
          
          else
          {
            RequestProfileEntityAttribute rpea = new RequestProfileEntityAttribute();
            rpea.setType(rbea.getType().name());
            rpea.setValue(rbea.getValue());
            rpea.setName(rbea.getName());
            rpea.setHasChild(rbea.hasChild());
            rpea.setMasked(rbea.isMasked());
            rpea.setProfileEntity(rep);
            
            List<RequestBeneficiaryEntityAttribute> crbeas = rbea.getChildAttributes();
            if (crbeas != null)
            {
              List<RequestProfileEntityAttribute> crpeas = 
                new ArrayList();
              for (RequestBeneficiaryEntityAttribute crbea : crbeas)
              {
                RequestProfileEntityAttribute crpea = new RequestProfileEntityAttribute();
                crpea.setType(crbea.getType().name());
                crpea.setValue(crbea.getValue());
                crpea.setName(crbea.getName());
                crpea.setHasChild(crbea.hasChild());
                crpea.setMasked(crbea.isMasked());
                crpeas.add(crpea);
              }
              rpea.setChildAttributes(crpeas);
            }
            rpeas.add(rpea); 
          }
        }
        rpes.add(rep); 
      }
    }
  }


  /**
   * Treats null as equal to Boolean.FALSE, so an unset checkbox matches false. Two Dates are equal
   * when they fall on the same calendar day; a domain Date as value2 (the user's stored value) counts
   * as a Date. A Boolean compared with a String is true-ish when the
   * string is "Y" (any case), "1", "T" or "true" (any case); for example, TRUE equals "y" but not
   * "t". Everything else is compared by toString().
   */
  public boolean compareValues(Object value1,Object value2)
  {
    boolean retVal = false;
    if (value1 == null && value2 == null)
    {
      retVal = true;
    }
    else if (value1 == null && value2 != null)
    { 
      if(value2 instanceof Boolean)
        retVal = value2.equals(Boolean.FALSE) ? true : false;
      else
        retVal = false;
    }
    else if (value1 != null && value2 == null)
    {
      if(value1 instanceof Boolean)
        retVal = value1.equals(Boolean.FALSE) ? true : false;
      else
        retVal = false;
    }
    else if (value1 != null && value2 != null)
    {
      // Only value2 is unwrapped from a domain Date, so a domain Date passed as value1 is compared
      // by toString instead of by calendar day.
      if(value2 instanceof oracle.jbo.domain.Date)
        value2 = ((oracle.jbo.domain.Date)value2).getValue();
      if(value1 instanceof Date && value2 instanceof Date)
      {
        retVal = isDateEqual((Date)value1,(Date)value2);
      }
      else if(value1 instanceof Boolean && value2 instanceof String){
        Boolean val2 = Boolean.FALSE; 
        // Example: FALSE compared with "no" gives true, because any string other than the listed
        // true forms maps to false.
        if(("Y".equalsIgnoreCase(value2.toString())) || "1".equals(value2.toString()) || "T".equals(value2.toString()) || Boolean.valueOf(value2.toString()))
          val2 = Boolean.TRUE;
        retVal = val2.equals(value1);
      }
      else
        retVal = value1.toString().equals(value2.toString());
    }
    
    return retVal;
  }

  /**
   * Compares year, month and day through Calendar instances in the default time zone and locale,
   * ignoring time of day; for example 09:00 and 23:59 on the same local day are equal.
   */
  public boolean isDateEqual(Date value1, Date value2)
  {
    boolean retVal = false;
    Calendar c1 =
    Calendar.getInstance();
    c1.setTime(value1);
    Calendar c2 =
    Calendar.getInstance();
    c2.setTime(value2);
    if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
    c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) &&
    c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH))
    {
      retVal = true;
    }
    return retVal;
  }

  /**
   * Returns the account's process form values keyed by field label.
   */
  public Map<String,Object> getAppInstanceAttrs(String entityKey)
  {
    Map<String,Object> attrMap = new HashMap<String,Object>();
    try
    {
      ProvisioningService provSrvc = OIMClientFactory.getProvisioningService();
      // Any failure, including a non-numeric key or a missing account, is rethrown as
      // OIMRuntimeException.
      Account account = provSrvc.getAccountDetails(Long.parseLong(entityKey));
      this.populateAccountDataWithDisplayNameAsKey(account.getProcessInstanceKey(),attrMap);
      return attrMap;
    }
    catch (Exception e)
    {
      throw new OIMRuntimeException(e);
    }
  }

  /**
   * For a single-user current request, returns the previous request's target whose key matches the
   * current entity's key ignoring case, or null when none does. For a bulk current request,
   * meaning more than one target, it returns the previous request's first target whatever its key.
   */
  private RequestEntity getMatchedPreviousRequestUserEntity(Request previousRequestData,RequestData currentRequestData){
    RequestEntity previousRequestUserEntity = previousRequestData.getTargetEntities().get(0);
    RequestEntity currentRequestUserEntity = currentRequestData.getTargetEntities().get(0);
    boolean isCurrentRequestDataForModifyUserBulk = currentRequestData.getTargetEntities().size() > 1;   
    if(!isCurrentRequestDataForModifyUserBulk) {
        previousRequestUserEntity = null;
        for(RequestEntity requestEntity : previousRequestData.getTargetEntities()){
            if(requestEntity.getEntityKey().equalsIgnoreCase(currentRequestUserEntity.getEntityKey())) {
                previousRequestUserEntity = requestEntity;
                break;
            }
        }
    }
    return previousRequestUserEntity;
  }
 
  /**
   * Runs only for single-user requests. It walks the previous attributes backwards so removal by
   * index does not skip elements, turns each name into its stored attribute name through the User
   * MODIFY dataset, and removes attributes whose value already equals the user's current value.
   * Both-null pairs are kept; example: a previous null against a stored Boolean FALSE is removed,
   * because compareValues treats null as false.
   */
  private void filterPreviouslyMatchedRequestEntityUserAtrributes (List<RequestEntityAttribute> previousRequestEntityAttributes,boolean isCurrentRequestDataForModifyUserBulk,Map<String,Object> userAttrMap){
    if(!isCurrentRequestDataForModifyUserBulk && previousRequestEntityAttributes != null) {
        // only one user is selected: drop attributes whose value equals the user's current value
        Map<String,String> attrNameRefMap = new RequestUtil().getAttributeNameReferenceMap("User","MODIFY");
        for (int i = previousRequestEntityAttributes.size() - 1; i >= 0; i--)
        {
            RequestEntityAttribute previousRequestEntityAttribute =
            previousRequestEntityAttributes.get(i);
            String attrName = previousRequestEntityAttribute.getName();
            attrName = attrNameRefMap.get(attrName) != null ? attrNameRefMap.get(attrName) : attrName;
            if((previousRequestEntityAttribute.getValue() != null || userAttrMap.get(attrName) != null) && 
            compareValues(previousRequestEntityAttribute.getValue(), userAttrMap.get(attrName)))
            {
                previousRequestEntityAttributes.remove(i);
            }
        }
    }
  }

/**
 * Appends each previous attribute whose name is absent from the current list, so current edits win
 * over draft values; the current list is changed in place and must be non-null whenever there are
 * previous attributes. Example: current {Email} and previous {Email, Title} adds only Title.
 */
public void updateCurrentRequestUserEntityAttribute(List<RequestEntityAttribute> currentRequestEntityAttributes,List<RequestEntityAttribute> previousRequestEntityAttributes){
    if(previousRequestEntityAttributes != null && !previousRequestEntityAttributes.isEmpty()) {
        Set<String> attributeNames = new HashSet<String>();
        for(RequestEntityAttribute currentRequestEntityAttribute : currentRequestEntityAttributes) {
            attributeNames.add(currentRequestEntityAttribute.getName());
        }
        for (RequestEntityAttribute previousRequestEntityAttribute : previousRequestEntityAttributes)
        {
            if(!attributeNames.contains(previousRequestEntityAttribute.getName())){
                currentRequestEntityAttributes.add(previousRequestEntityAttribute);              
            }
        }
    }
}

/**
 * Gives every target after the first its own cloned copy of the first entity's attributes; the
 * first entity is left as it is, and a null attribute list changes nothing.
 */
public void updateAllCurrentUsersWithSameAttribute(RequestEntity currentRequestUserEntity,RequestData currentRequestData){
    List<RequestEntityAttribute> currentRequestEntityAttributeList = currentRequestUserEntity.getEntityData();
    if(currentRequestEntityAttributeList != null)
    {
        for(int i=1;i < currentRequestData.getTargetEntities().size();i++)
        {
            currentRequestData.getTargetEntities().get(i).setEntityData(currentRequestUserEntity.cloneRequestEntityAttributeLst(currentRequestEntityAttributeList));
        }
    }
}

  /**
   * Merges a saved draft's attributes into the current modify-user request. In order it fetches
   * the draft, picks the matching draft user entity, loads the user's stored attributes for a
   * single-user request, drops draft attributes equal to those values, adds draft attributes the
   * current entity lacks, and for bulk requests copies the merged list to every target. It returns
   * early when either side has no targets, no draft entity matches, or a single user yields no
   * attributes.
   */
  public void updateCurrentDraftRequestDataForModifyUserRequestData(String draftRequestId,RequestData currentRequestData)
  {
    Map<String,Object> userAttrMap = new HashMap<String,Object>();
    RequestService requestService = OIMClientFactory.getRequestService();
    try
    {
        Request previousRequestData = requestService.getBasicRequestData(draftRequestId);
        if (previousRequestData.getTargetEntities() == null || previousRequestData.getTargetEntities().size() <= 0 || currentRequestData.getTargetEntities() == null || currentRequestData.getTargetEntities().size() <= 0 )
        {
            return; // nothing to return
        }
        RequestEntity previouslyMatchedUserEntity = this.getMatchedPreviousRequestUserEntity(previousRequestData.cloneRequest(),currentRequestData);
        if(previouslyMatchedUserEntity == null)
        {
            return;
        }
        RequestEntity currentRequestUserEntity = currentRequestData.getTargetEntities().get(0);
        boolean isCurrentRequestDataForModifyUserBulk = currentRequestData.getTargetEntities().size() > 1;
        if (!isCurrentRequestDataForModifyUserBulk)
        {
            userAttrMap = this.getUserAttrs(currentRequestUserEntity.getEntityKey());
        }
        // Bulk requests never load user attributes, so the map stays empty and the equal-value
        // filter below does nothing for them.
        boolean isAttrMapHasValues = userAttrMap.size() > 0;
        if (!isCurrentRequestDataForModifyUserBulk && !isAttrMapHasValues)
        {
          // Return as no attributes returned for the user
          return;
        }
        List<RequestEntityAttribute> previouslyMatchedRequestUserEntityAttributes = previouslyMatchedUserEntity.getEntityData();
        this.filterPreviouslyMatchedRequestEntityUserAtrributes(previouslyMatchedRequestUserEntityAttributes,isCurrentRequestDataForModifyUserBulk,userAttrMap);
        
        List<RequestEntityAttribute> currentRequestUserEntityAttributes = null;
        List<RequestEntity>  currentEntityLst  = currentRequestData.getTargetEntities();
        if(currentEntityLst == null || currentEntityLst.isEmpty())
        {
            currentEntityLst = new ArrayList<RequestEntity>(1);
            currentRequestUserEntityAttributes = new ArrayList<RequestEntityAttribute>();
            currentRequestData.setTargetEntities(currentEntityLst);
            currentRequestData.getTargetEntities().get(0).setEntityData(currentRequestUserEntityAttributes);
            currentRequestUserEntity = currentRequestData.getTargetEntities().get(0);
        }
        currentRequestUserEntityAttributes = currentRequestUserEntity.getEntityData();
        this.updateCurrentRequestUserEntityAttribute(currentRequestUserEntityAttributes,previouslyMatchedRequestUserEntityAttributes);
        currentRequestUserEntity.setEntityData(currentRequestUserEntityAttributes);
        if(isCurrentRequestDataForModifyUserBulk){
            updateAllCurrentUsersWithSameAttribute(currentRequestUserEntity,currentRequestData);
        }
    }
    catch (RequestServiceException e)
    {
      throw new OIMRuntimeException(e);
    }
    catch (NoRequestPermissionException e)
    {
      throw new OIMRuntimeException(e);
    }
  }

  /**
   * Fetches the user with every configured user attribute plus usr_manager_key and Organization
   * Name, then normalizes values: MLS values are replaced by their plain value and java.util.Date
   * values by domain Dates, matching the form compareValues unwraps. If the configuration lookup
   * returns null, an empty attribute set is passed to the user lookup. Any failure is rethrown as
   * OIMRuntimeException.
   */
  public Map<String,Object> getUserAttrs(String userKey)
  {
    ConfigManager configManager = OIMClientFactory.getConfigManager();
    UserManager userManager = OIMClientFactory.getUserManager();
    Set<String> searchReturnAttrs = new HashSet<String>();
    Map<String,AttributeDefinition> returnAttri = new HashMap<String,AttributeDefinition>();
    User user = null; 
    Map<String,Object> userAttrMap = new HashMap<String,Object>();
    try{
        returnAttri = configManager.getAttributes(Constants.Entity.USER);
        if (returnAttri != null)
        {
          // returnAttri is used just to get the searchReturnAttrs
            Set<String> attrNames = returnAttri.keySet();
            for (String attr : attrNames)
            {
                searchReturnAttrs.add(attr);
            }
            searchReturnAttrs.add("usr_manager_key");
            if(!searchReturnAttrs.contains("Organization Name"))
            {
              searchReturnAttrs.add("Organization Name");
            }
        }

        user = userManager.getDetails(userKey,searchReturnAttrs,false);
        userAttrMap.putAll(user.getAttributes());
    }
    catch (Exception e)
    {
      throw new OIMRuntimeException(e);
    }
    // Putting new values for keys already in the map does not change the map's structure, so the
    // values can be replaced while iterating its key set.
    for (String attr : userAttrMap.keySet()){
      Object attrValue = userAttrMap.get(attr);
      if(attrValue != null && OIMUtils.isMLSAttribute(attrValue))
      {
        userAttrMap.put(attr, OIMUtils.getMLSValue(attrValue));
      }
      if(attrValue != null && attrValue instanceof Date){
        Date date = (Date)attrValue;
        attrValue = new oracle.jbo.domain.Date(new Timestamp(date.getTime()));
        userAttrMap.put(attr, attrValue);
      }
    }
    return userAttrMap;
  }
  
  /**
   * For the Boolean type, null or the empty string becomes FALSE; for other types the empty string
   * becomes null; every other value is returned unchanged. Example: a String-typed "" gives null,
   * which then equals a missing original value.
   */
  public Object normalizeValue(RequestBeneficiaryEntityAttribute.TYPE type,Object currentValue){
    Object normalizedValue = currentValue;
    if(RequestBeneficiaryEntityAttribute.TYPE.Boolean == type)
    {
      if(normalizedValue == null || "".equals(normalizedValue))
        normalizedValue = Boolean.FALSE;
    }
    else if("".equals(normalizedValue))
    {
      normalizedValue = null;
    }
    return normalizedValue;
  }
  
  /**
   * Normalizes both sides by the current attribute's type before compareValues, so an empty edited
   * text matches a null original value and an unset boolean matches false.
   */
  public Boolean compareValue(RequestBeneficiaryEntityAttribute currentAttribute,Object originalAttributeValue){
      return this.compareValues(this.normalizeValue(currentAttribute.getType(),currentAttribute.getValue()),this.normalizeValue(currentAttribute.getType(),originalAttributeValue));
  }
  
  /**
   * Returns true as soon as one target with a known entity type maps to a request type outside the
   * no-form-data set; beneficiary targets replace direct targets whenever the first beneficiary
   * has any. An unmapped pair gives null, which is not in the set, so it counts as involving form
   * data. Example: an account MODIFY maps to modify_account and gives true, while only role
   * assignments give false.
   */
  public Boolean evaluateRequestInvolvingFormData(RequestData requestData){
  if ((requestData.getBeneficiaries() != null && !requestData.getBeneficiaries().isEmpty()) &&
            (requestData.getBeneficiaries().get(0).getTargetEntities() != null && !requestData.getBeneficiaries().get(0).getTargetEntities().isEmpty()))
    {
        for (RequestBeneficiaryEntity entity :
             requestData.getBeneficiaries().get(0).getTargetEntities())
        {
            if((entity.getRequestEntityType() != null) && (!requestTypesNotInvolvingFormData.contains(this.retrieveDraftRequestFlow(entity.getRequestEntityType().getValue() + "*" + entity.getOperation()))))
              return true;
        }
    }
    else if(requestData.getTargetEntities() != null)
    {
        for(RequestEntity targetEntity : requestData.getTargetEntities())
        {
            if((targetEntity.getRequestEntityType() != null) && (!requestTypesNotInvolvingFormData.contains(this.retrieveDraftRequestFlow(targetEntity.getRequestEntityType().getValue() + "*" + targetEntity.getOperation()))))
              return true;
        }
    }
    return false;
  }
}
