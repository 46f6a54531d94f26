// Stand-in plumbing for the identity server: in-memory implementations of the client services,
// all answering from the shared Store. Services the project only names get an empty proxy.
package oracle.iam.platform.store;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Logger;

import javax.security.auth.login.LoginException;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.tcResultSet;
import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platformservice.api.PlatformService;
import oracle.iam.platformservice.exception.OIMGenericExceptionIntf;
import oracle.iam.provisioning.api.ApplicationInstanceInternalService;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.EntitlementInstance;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.model.vo.RequestModel;
import oracle.iam.request.vo.AbstractRequestAttribute;
import oracle.iam.request.vo.AbstractRequestEntity;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;
import oracle.iam.request.vo.RequestContext;
import oracle.iam.request.vo.RequestData;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.request.vo.RequestStage;
import oracle.iam.requestprofile.api.RequestProfileService;
import oracle.iam.requestprofile.vo.RequestProfile;
import oracle.iam.requestprofile.vo.RequestProfileEntity;
import oracle.iam.requestprofile.vo.RequestProfileEntityAttribute;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.UserLookupException;
import oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService;

public final class Services {

  private static final Logger LOG = Logger.getLogger(Services.class.getName());
  private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

  static {
    SERVICES.put(AuthenticatedSelfService.class, new SelfService());
    SERVICES.put(UserManager.class, new Users());
    SERVICES.put(OrganizationManager.class, new Organizations());
    SERVICES.put(SystemConfigurationService.class, new SystemProperties());
    SERVICES.put(PlatformService.class, new Platform());
    SERVICES.put(ConfigManager.class, new Config());
    SERVICES.put(RequestService.class, new Requests());
    SERVICES.put(RequestProfileService.class, new Profiles());
    Provisioning provisioning = new Provisioning();
    SERVICES.put(ProvisioningService.class, provisioning);
    SERVICES.put(ApplicationInstanceService.class, provisioning);
    SERVICES.put(ApplicationInstanceInternalService.class, provisioning);
    SERVICES.put(EntitlementService.class, provisioning);
    SERVICES.put(tcLookupOperationsIntf.class, new Lookups());
    Forms forms = new Forms();
    SERVICES.put(tcFormInstanceOperationsIntf.class, forms);
    SERVICES.put(tcFormDefinitionOperationsIntf.class, forms);
  }

  private Services() {
  }

  /** The implementation of a service; services with no members get a proxy that answers nothing. */
  public static <T> T get(Class<T> serviceClass) {
    Object service = SERVICES.get(serviceClass);
    if (service == null) {
      // Unlike the real client's services, a service class not registered above gets a proxy on
      // which every method call throws UnsupportedOperationException naming the method.
      service = Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class<?>[] { serviceClass },
        (proxy, method, args) -> {
          throw new UnsupportedOperationException(method.getName());
        });
    }
    return serviceClass.cast(service);
  }

  /** Checks a user's password against the store; the login matches ignoring case. */
  public static void login(String login, String password) throws LoginException {
    Map<String, String> user = userRecord(login);
    if (user == null || password == null || !password.equals(user.get("password"))) {
      LOG.info("login refused for " + login);
      throw new LoginException("Invalid user name or password for " + login);
    }
    LOG.info("login accepted for " + login);
  }

  // ---- shared reading helpers ----

  private static Store store() {
    return Store.get();
  }

  private static String blankToNull(String value) {
    return value == null || value.isEmpty() ? null : value;
  }

  /** Splits "a | b | c" into trimmed parts, always at least n long (missing parts are ""). */
  private static String[] parts(String value, int n) {
    String[] split = value.split("\\|", -1);
    String[] result = new String[Math.max(n, split.length)];
    for (int i = 0; i < result.length; i++) {
      result[i] = i < split.length ? split[i].trim() : "";
    }
    return result;
  }

  private static List<String> list(String value) {
    List<String> result = new ArrayList<String>();
    if (value != null) {
      for (String item : value.split(",")) {
        if (!item.trim().isEmpty()) {
          result.add(item.trim());
        }
      }
    }
    return result;
  }

  private static boolean hasWord(String words, String word) {
    return Arrays.asList(words.trim().split("\\s+")).contains(word);
  }

  /** "*" matches any text, ignoring case. */
  private static boolean matches(String pattern, String value) {
    if (pattern == null) {
      return true;
    }
    if (value == null) {
      return false;
    }
    StringBuilder regex = new StringBuilder("(?is)");
    for (String piece : pattern.split("\\*", -1)) {
      regex.append(java.util.regex.Pattern.quote(piece)).append(".*");
    }
    return value.matches(regex.substring(0, regex.length() - 2));
  }

  private static Map<String, String> userRecord(String login) {
    for (Map.Entry<String, Map<String, String>> e : store().all("user").entrySet()) {
      if (login != null && e.getKey().equalsIgnoreCase(login)) {
        return e.getValue();
      }
    }
    return null;
  }

  /** User attribute definitions in file order: name = type | display type | flags | lookup code. */
  private static Map<String, AttributeDefinition> userAttributeDefinitions() {
    Map<String, AttributeDefinition> defs = new LinkedHashMap<String, AttributeDefinition>();
    Map<String, String> record = store().record("attributes", "User");
    if (record != null) {
      for (Map.Entry<String, String> e : record.entrySet()) {
        String[] p = parts(e.getValue(), 4);
        Map<String, String> props = new HashMap<String, String>();
        props.put("type", p[0].isEmpty() ? "String" : p[0]);
        props.put("displayType", p[1].isEmpty() ? "TEXT" : p[1]);
        for (String flag : p[2].split("\\s+")) {
          if (!flag.isEmpty()) {
            props.put(flag, "true");
          }
        }
        if (!p[3].isEmpty()) {
          props.put("lookupCode", p[3]);
        }
        defs.put(e.getKey(), new AttributeDefinition(props));
      }
    }
    return defs;
  }

  /** Text from the data file as the attribute definition's type says (Long, Date, Boolean, ...). */
  private static Object typed(String text, AttributeDefinition def) {
    text = blankToNull(text);
    if (text == null || def == null) {
      return text;
    }
    if (def.isMultiValued()) {
      return new ArrayList<String>(list(text));
    }
    if (def.isMLS()) {
      HashMap<String, String> mls = new HashMap<String, String>();
      mls.put("base", text);
      return mls;
    }
    switch (def.getType().toLowerCase()) {
      case "long": return Long.valueOf(text);
      case "boolean": return Boolean.valueOf(text);
      case "date": return date(text);
      default: return text;
    }
  }

  static java.util.Date date(String text) {
    try {
      return new SimpleDateFormat("yyyy-MM-dd").parse(text);
    } catch (ParseException e) {
      throw new IllegalArgumentException("Not a yyyy-MM-dd date: " + text, e);
    }
  }

  /** A user with every defined attribute (null when unset) and "Organization Name" from its organization. */
  private static User user(Map<String, String> record, Set<String> retAttrs) {
    Map<String, AttributeDefinition> defs = userAttributeDefinitions();
    User user = new User(record.get("usr_key"));
    for (Map.Entry<String, AttributeDefinition> def : defs.entrySet()) {
      user.setAttribute(def.getKey(), typed(record.get(def.getKey()), def.getValue()));
    }
    Map<String, String> org = store().record("organization", record.get("act_key"));
    user.setAttribute("Organization Name", org == null ? null : org.get("Organization Name"));
    if (retAttrs != null) {
      user.getAttributes().keySet().retainAll(retAttrs);
    }
    return user;
  }

  /** Only "attribute EQUAL value" is asked for. */
  private static boolean matches(SearchCriteria c, User user) {
    // Only EQUAL is handled here; AND, OR and every other operator throw
    // UnsupportedOperationException, whereas the real UserManager search also takes criteria
    // joined with AND and OR.
    if (c.getOperator() != SearchCriteria.Operator.EQUAL) {
      throw new UnsupportedOperationException("Operator " + c.getOperator());
    }
    Object attr = user.getAttribute(String.valueOf(c.getFirstArgument()));
    return attr != null && matches(String.valueOf(c.getSecondArgument()), attr.toString());
  }

  // ---- identities ----

  static final class SelfService implements AuthenticatedSelfService {

    public User getProfileDetails(Set<String> retAttrs) throws UserLookupException {
      Map<String, String> record = userRecord(ContextManager.getOIMUser());
      if (record == null) {
        throw new UserLookupException("No user logged in as " + ContextManager.getOIMUser());
      }
      return user(record, retAttrs);
    }

    /** The current user's answers by question; error IAM-3040001 when none are set. */
    public HashMap<String, Object> getChallengeValuesForSelf() throws AuthSelfServiceException {
      Map<String, String> record = userRecord(ContextManager.getOIMUser());
      HashMap<String, Object> answers = new HashMap<String, Object>();
      if (record != null) {
        for (Map.Entry<String, String> e : record.entrySet()) {
          if (e.getKey().startsWith("challenge.")) {
            answers.put(e.getKey().substring("challenge.".length()), e.getValue());
          }
        }
      }
      if (answers.isEmpty()) {
        throw new AuthSelfServiceException("IAM-3040001", "Challenge answers are not set for " + ContextManager.getOIMUser());
      }
      return answers;
    }
  }

  static final class Users implements UserManager {

    /**
     * The configParams map is not read in this stub, so paging and sorting options that the real
     * service takes from it have no effect; all matching users come back in store order.
     */
    public List<User> search(SearchCriteria criteria, Set<String> retAttrs, HashMap<String, Object> configParams) {
      List<User> found = new ArrayList<User>();
      for (Map<String, String> record : store().all("user").values()) {
        if (matches(criteria, user(record, null))) {
          found.add(user(record, retAttrs));
        }
      }
      return found;
    }

    public User getDetails(String userKey, Set<String> retAttrs, boolean isUserLogin) throws UserManagerException {
      for (Map.Entry<String, Map<String, String>> e : store().all("user").entrySet()) {
        if (isUserLogin ? e.getKey().equalsIgnoreCase(userKey) : e.getValue().get("usr_key").equals(userKey)) {
          return user(e.getValue(), retAttrs);
        }
      }
      throw new UserManagerException("No user " + userKey);
    }

    public User getDetails(String userKey, Set<String> retAttrs, boolean isUserLogin, OperationContext context)
      throws UserManagerException {
      return getDetails(userKey, retAttrs, isUserLogin);
    }
  }

  static final class Organizations implements OrganizationManager {

    /** By key; the callers ask for every attribute. */
    public Organization getDetails(String orgKey, Set<String> retAttrs, boolean isName, OperationContext context)
      throws OrganizationManagerException {
      // Unlike the real OrganizationManager, this ignores isName and always treats orgKey as the
      // organization key, so passing a name with isName true finds nothing. It also ignores
      // retAttrs and returns every attribute of the record.
      Map<String, String> record = store().record("organization", orgKey);
      if (record == null) {
        throw new OrganizationManagerException("No organization " + orgKey);
      }
      Organization org = new Organization(orgKey);
      org.getAttributes().putAll(record);
      return org;
    }
  }

  static final class Config implements ConfigManager {

    /** The user attribute definitions (users are the only entity asked for). */
    public Map<String, AttributeDefinition> getAttributes(Constants.Entity entity) {
      // The entity argument is ignored: the user attribute definitions come back for any entity,
      // unlike the real ConfigManager, which answers for the entity asked for.
      return userAttributeDefinitions();
    }
  }

  // ---- system properties and platform ----

  static final class SystemProperties implements SystemConfigurationService {

    public SystemProperty getSystemProperty(String name) {
      SystemProperty open = getSystemPropertiesForUnauthenticatedUsers(name);
      Map<String, String> props = store().record("properties", "");
      return open != null ? open : props != null && props.containsKey(name) ? new SystemProperty(props.get(name)) : null;
    }

    public SystemProperty getSystemPropertiesForUnauthenticatedUsers(String name) {
      Map<String, String> props = store().record("unauthenticated", "properties");
      return props != null && props.containsKey(name) ? new SystemProperty(props.get(name)) : null;
    }
  }

  static final class Platform implements PlatformService {

    /** The system property SSO.Enabled. */
    public boolean isSSOEnabled() {
      SystemProperty p = new SystemProperties().getSystemProperty("SSO.Enabled");
      return p != null && Boolean.parseBoolean(p.getPtyValue());
    }

    public String getLocalizedMessage(List<String> bundleNames, Exception e, Object... arguments) {
      for (String bundleName : bundleNames) {
        String message = getLocalizedMessage(bundleName, e, arguments);
        if (message != null) {
          return message;
        }
      }
      return e.getMessage();
    }

    /** The bundle text under the exception's error code, in the resolved locale, with the arguments filled in. */
    public String getLocalizedMessage(String bundleName, Exception e, Object... arguments) {
      Locale locale = ContextManager.getResolvedLocale();
      try {
        ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale);
        return MessageFormat.format(bundle.getString(((OIMGenericExceptionIntf) e).getErrorCode()), arguments);
      } catch (RuntimeException notFound) {
        return null;
      }
    }
  }

  // ---- requests ----

  static final class Requests implements RequestService {

    public RequestModel getRequestModel(String entityType, String operation) throws RequestServiceException {
      for (Map.Entry<String, Map<String, String>> e : store().all("model").entrySet()) {
        if (e.getValue().get("entity").equals(entityType) && e.getValue().get("operation").equals(operation)) {
          return new RequestModel(e.getKey(), Boolean.parseBoolean(e.getValue().get("create")));
        }
      }
      throw new RequestServiceException("No request model for " + entityType + " " + operation);
    }

    /**
     * The data set "[dataset model/entity]", or "[dataset model]" when there is none for the entity.
     * Lines: display name = referenced attribute | type | flags (multi, masked) | default; a child
     * reference is written "parent display name/child display name = ...".
     */
    public RequestDataSet getRequestDataSet(String requestModelName, String entityName) throws RequestServiceException {
      String name = requestModelName + "/" + entityName;
      Map<String, String> record = store().record("dataset", name);
      if (record == null) {
        name = requestModelName;
        record = store().record("dataset", name);
      }
      if (record == null) {
        throw new RequestServiceException("No data set for " + requestModelName + " " + entityName);
      }
      RequestDataSet dataSet = new RequestDataSet(name);
      Map<String, AttributeReference> top = new LinkedHashMap<String, AttributeReference>();
      for (Map.Entry<String, String> e : record.entrySet()) {
        String[] p = parts(e.getValue(), 4);
        int slash = e.getKey().indexOf('/');
        String display = e.getKey().substring(slash + 1);
        AttributeReference ref = new AttributeReference(display, p[0], p[1].isEmpty() ? "String" : p[1],
                                                        hasWord(p[2], "multi"), hasWord(p[2], "masked"));
        if (slash < 0) {
          top.put(display, ref);
          dataSet.getAttributeReference().add(ref);
        } else {
          top.get(e.getKey().substring(0, slash)).getAttributeReference().add(ref);
        }
      }
      return dataSet;
    }

    public RequestDataSet getRequestDataSet(RequestBeneficiaryEntity entity) throws RequestServiceException {
      return getRequestDataSet(getRequestModel(entity.getEntityType(), entity.getOperation()).getName(),
                               entity.getEntitySubType());
    }

    /** The default of each data set attribute that has one, as the entity's new attributes. */
    public RequestEntity prePopulate(RequestEntity entity, RequestDataSet dataSet, RequestData requestData)
      throws RequestServiceException {
      // Only the data set's default values are filled in. The request data and the incoming
      // entity's attributes are not read, unlike the real request service, which runs the
      // configured pre-population for each attribute.
      RequestEntity result = new RequestEntity();
      copy(entity, result);
      result.setEntityData(defaults(dataSet, RequestEntityAttribute::new));
      return result;
    }

    public RequestBeneficiaryEntity prePopulate(RequestBeneficiaryEntity entity, RequestDataSet dataSet,
                                                RequestData requestData) throws RequestServiceException {
      RequestBeneficiaryEntity result = new RequestBeneficiaryEntity();
      copy(entity, result);
      result.setEntityData(defaults(dataSet, RequestBeneficiaryEntityAttribute::new));
      return result;
    }

    public Serializable prePopulate(String attributeName, String parentAttributeName, RequestDataSet dataSet,
                                    RequestData requestData) throws RequestServiceException {
      String text = datasetRecord(dataSet).get(parentAttributeName + "/" + attributeName);
      return text == null ? null : blankToNull(parts(text, 4)[3]);
    }

    private static Map<String, String> datasetRecord(RequestDataSet dataSet) {
      return store().record("dataset", dataSet.getName());
    }

    private static void copy(AbstractRequestEntity<?> from, AbstractRequestEntity<?> to) {
      to.setEntityType(from.getEntityType());
      to.setEntityKey(from.getEntityKey());
      to.setEntitySubType(from.getEntitySubType());
      to.setOperation(from.getOperation());
    }

    private static <A extends AbstractRequestAttribute<A>> List<A> defaults(RequestDataSet dataSet,
                                                                              java.util.function.Supplier<A> create) {
      List<A> attrs = new ArrayList<A>();
      Map<String, String> record = datasetRecord(dataSet);
      for (AttributeReference ref : dataSet.getAttributeReference()) {
        String value = blankToNull(parts(record.get(ref.getName()), 4)[3]);
        if (value != null) {
          A attr = create.get();
          attr.setName(ref.getName());
          attr.setType(AbstractRequestAttribute.TYPE.getEvaluatedDataType(ref.getType()));
          attr.setValue("Boolean".equalsIgnoreCase(ref.getType()) ? (Serializable) Boolean.valueOf(value)
                        : "Date".equalsIgnoreCase(ref.getType()) ? date(value) : value);
          attrs.add(attr);
        }
      }
      return attrs;
    }

    /**
     * "[request id]": status, parent (true/false), children (ids), requester, beneficiary (a user
     * key: the entities are then the beneficiary's), entity.N = type:key:operation[:subtype] and
     * entity.N.attribute name = value.
     */
    public Request getBasicRequestData(String requestId) throws RequestServiceException {
      Map<String, String> record = store().record("request", requestId);
      if (record == null) {
        throw new RequestServiceException("No request " + requestId);
      }
      Map<String, String> requester = userRecord(record.get("requester"));
      Request request = new Request(requestId, record.get("status"), Boolean.parseBoolean(record.get("parent")),
                                    new RequestContext(requestId, record.get("requester"),
                                                       requester == null ? null : requester.get("Role")));
      String beneficiaryKey = record.get("beneficiary");
      List<RequestEntity> targets = new ArrayList<RequestEntity>();
      List<RequestBeneficiaryEntity> beneficiaryTargets = new ArrayList<RequestBeneficiaryEntity>();
      for (int n = 1; record.containsKey("entity." + n); n++) {
        if (beneficiaryKey == null) {
          targets.add(entity(record, n, new RequestEntity(), RequestEntityAttribute::new));
        } else {
          beneficiaryTargets.add(entity(record, n, new RequestBeneficiaryEntity(), RequestBeneficiaryEntityAttribute::new));
        }
      }
      if (beneficiaryKey == null) {
        request.setTargetEntities(targets);
      } else {
        Beneficiary beneficiary = new Beneficiary();
        beneficiary.setBeneficiaryKey(beneficiaryKey);
        beneficiary.setTargetEntities(beneficiaryTargets);
        request.setBeneficiaries(new ArrayList<Beneficiary>(Arrays.asList(beneficiary)));
      }
      return request;
    }

    private static <A extends AbstractRequestAttribute<A>, E extends AbstractRequestEntity<A>> E entity(
      Map<String, String> record, int n, E entity, java.util.function.Supplier<A> create) {
      String[] head = record.get("entity." + n).split(":", 4);
      entity.setEntityType(head[0]);
      entity.setEntityKey(head[1]);
      entity.setOperation(head[2]);
      entity.setEntitySubType(head.length > 3 ? head[3] : null);
      List<A> attrs = new ArrayList<A>();
      String prefix = "entity." + n + ".";
      for (Map.Entry<String, String> e : record.entrySet()) {
        if (e.getKey().startsWith(prefix)) {
          A attr = create.get();
          attr.setName(e.getKey().substring(prefix.length()));
          attr.setValue(blankToNull(e.getValue()));
          attr.setType(AbstractRequestAttribute.TYPE.String);
          attrs.add(attr);
        }
      }
      entity.setEntityData(attrs);
      return entity;
    }

    public List<Request> getChildRequests(String requestId) throws RequestServiceException {
      List<Request> children = new ArrayList<Request>();
      Map<String, String> record = store().record("request", requestId);
      for (String child : list(record == null ? null : record.get("children"))) {
        children.add(getBasicRequestData(child));
      }
      return children;
    }

    /** "[stage name]": statuses (comma-separated) and withdraw (true/false). */
    public List<RequestStage> getRequestStages() {
      List<RequestStage> stages = new ArrayList<RequestStage>();
      for (Map.Entry<String, Map<String, String>> e : store().all("stage").entrySet()) {
        stages.add(new RequestStage(e.getKey(), list(e.getValue().get("statuses")),
                                    Boolean.parseBoolean(e.getValue().get("withdraw"))));
      }
      return stages;
    }
  }

  /** "[profile name]": entity.N = type:key and entity.N.attribute name = value. */
  static final class Profiles implements RequestProfileService {

    /**
     * Only the profile name is matched, with "*" as a wildcard and ignoring case. The entityType
     * and entityId arguments are ignored, so every profile whose name matches is returned whatever
     * entities it holds.
     */
    public List<RequestProfile> searchRequestProfiles(String profileName, String entityType, String entityId) {
      List<RequestProfile> found = new ArrayList<RequestProfile>();
      for (Map.Entry<String, Map<String, String>> e : store().all("profile").entrySet()) {
        if (!matches(profileName, e.getKey())) {
          continue;
        }
        RequestProfile profile = new RequestProfile();
        profile.setEntities(new ArrayList<RequestProfileEntity>());
        for (int n = 1; e.getValue().containsKey("entity." + n); n++) {
          String[] head = e.getValue().get("entity." + n).split(":", 2);
          RequestProfileEntity entity = new RequestProfileEntity();
          entity.setEntityType(head[0]);
          entity.setEntityID(head[1]);
          entity.setAttributes(new ArrayList<RequestProfileEntityAttribute>());
          String prefix = "entity." + n + ".";
          for (Map.Entry<String, String> a : e.getValue().entrySet()) {
            if (a.getKey().startsWith(prefix)) {
              RequestProfileEntityAttribute attr = new RequestProfileEntityAttribute();
              attr.setName(a.getKey().substring(prefix.length()));
              attr.setValue(a.getValue());
              entity.getAttributes().add(attr);
            }
          }
          profile.getEntities().add(entity);
        }
        found.add(profile);
      }
      return found;
    }
  }

  // ---- provisioning ----

  /**
   * "[appinstance key]": name. "[account id]": appInstance, processInstance, serviceAccount.
   * "[entitlement key]": code, form (its child form). "[entitlementinstance key]": entitlement,
   * processInstance, value.FIELD = child form value.
   */
  static final class Provisioning implements ProvisioningService, ApplicationInstanceService,
                                             ApplicationInstanceInternalService, EntitlementService {

    private static Map<String, String> need(String kind, long key) throws GenericProvisioningException {
      Map<String, String> record = store().record(kind, String.valueOf(key));
      if (record == null) {
        throw new GenericProvisioningException("No " + kind + " " + key);
      }
      return record;
    }

    public Account getAccountDetails(long accountId) throws GenericProvisioningException {
      Map<String, String> r = need("account", accountId);
      return new Account(r.get("processInstance"), findApplicationInstanceByKey(Long.parseLong(r.get("appInstance"))),
                         Boolean.parseBoolean(r.get("serviceAccount")));
    }

    public ApplicationInstance findApplicationInstanceByKey(long key) throws GenericProvisioningException {
      return new ApplicationInstance(need("appinstance", key).get("name"));
    }

    public Entitlement findEntitlement(long entitlementKey) throws GenericProvisioningException {
      Map<String, String> r = need("entitlement", entitlementKey);
      return new Entitlement(r.get("code"), Long.parseLong(r.get("form")));
    }

    public EntitlementInstance getEntitlementInstance(long key)
      throws EntitlementInstanceNotFoundException, GenericProvisioningException {
      Map<String, String> r = store().record("entitlementinstance", String.valueOf(key));
      if (r == null) {
        throw new EntitlementInstanceNotFoundException("No entitlement instance " + key);
      }
      Map<String, Object> values = new HashMap<String, Object>();
      for (Map.Entry<String, String> e : r.entrySet()) {
        if (e.getKey().startsWith("value.")) {
          values.put(e.getKey().substring("value.".length()), e.getValue());
        }
      }
      return new EntitlementInstance(findEntitlement(Long.parseLong(r.get("entitlement"))),
                                     Long.parseLong(r.get("processInstance")), values);
    }

    public List<FormInfo> findChildForms(String parentFormKey) {
      List<FormInfo> infos = new ArrayList<FormInfo>();
      for (Map.Entry<String, Map<String, String>> form : store().all("form").entrySet()) {
        if (parentFormKey.equals(form.getValue().get("parent"))) {
          List<FormField> fields = new ArrayList<FormField>();
          for (Map.Entry<String, String[]> f : Forms.fields(form.getValue()).entrySet()) {
            String[] p = f.getValue();
            Map<String, Object> props = new HashMap<String, Object>();
            props.put("Entitlement", String.valueOf(hasWord(p[3], "entitlement")));
            fields.add(new FormField(f.getKey(), p[0], p[1], p[2], hasWord(p[3], "encrypted"), props));
          }
          infos.add(new FormInfo(Long.parseLong(form.getKey()), fields));
        }
      }
      return infos;
    }
  }

  /**
   * "[form key]": version, table, description, parent (for a child form) and
   * field.COLUMN = label | variant type | field type | flags (encrypted, entitlement).
   * "[processinstance key]": form, COLUMN = value, and child.CHILDFORM.ROW.COLUMN = value.
   */
  static final class Forms implements tcFormInstanceOperationsIntf, tcFormDefinitionOperationsIntf {

    private static final String COL = "Structure Utility.Additional Columns.";
    private static final String CHILD = "Structure Utility.Child Tables.";

    static Map<String, String[]> fields(Map<String, String> form) {
      Map<String, String[]> fields = new LinkedHashMap<String, String[]>();
      for (Map.Entry<String, String> e : form.entrySet()) {
        if (e.getKey().startsWith("field.")) {
          fields.put(e.getKey().substring("field.".length()), parts(e.getValue(), 4));
        }
      }
      return fields;
    }

    private static Map<String, String> need(String kind, long key) throws tcAPIException {
      Map<String, String> record = store().record(kind, String.valueOf(key));
      if (record == null) {
        throw new tcAPIException("No " + kind + " " + key);
      }
      return record;
    }

    public long getProcessFormDefinitionKey(long processInstanceKey) throws tcAPIException {
      return Long.parseLong(need("processinstance", processInstanceKey).get("form"));
    }

    public int getActiveVersion(long formKey) throws tcAPIException {
      return Integer.parseInt(need("form", formKey).get("version"));
    }

    /**
     * The version argument is ignored: a form record keeps one set of fields, so every version of
     * the form returns the same rows.
     */
    public tcResultSet getFormFields(long formKey, int version) throws tcAPIException {
      List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
      for (Map.Entry<String, String[]> f : fields(need("form", formKey)).entrySet()) {
        Map<String, String> row = new HashMap<String, String>();
        row.put(COL + "Name", f.getKey());
        row.put(COL + "Field Label", f.getValue()[0]);
        row.put(COL + "Variant Type", f.getValue()[1]);
        row.put(COL + "Field Type", f.getValue()[2]);
        row.put(COL + "Encrypted", String.valueOf(hasWord(f.getValue()[3], "encrypted")));
        rows.add(row);
      }
      return new tcResultSet(new String[] { COL + "Name", COL + "Field Label", COL + "Variant Type",
                                            COL + "Field Type", COL + "Encrypted" }, rows);
    }

    /** One row when the process instance has form values, none otherwise. */
    public tcResultSet getProcessFormData(long processInstanceKey) throws tcAPIException {
      Map<String, String> instance = need("processinstance", processInstanceKey);
      Set<String> columns = fields(need("form", Long.parseLong(instance.get("form")))).keySet();
      Map<String, String> row = new HashMap<String, String>();
      for (String column : columns) {
        if (instance.containsKey(column)) {
          row.put(column, instance.get(column));
        }
      }
      List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
      if (!row.isEmpty()) {
        rows.add(row);
      }
      return new tcResultSet(columns.toArray(new String[0]), rows);
    }

    /**
     * The version argument is ignored here as well. Child forms are found by their parent key
     * alone, and the child version in each row is whatever the child record stores.
     */
    public tcResultSet getChildFormDefinition(long formKey, int version) {
      List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
      for (Map.Entry<String, Map<String, String>> form : store().all("form").entrySet()) {
        if (String.valueOf(formKey).equals(form.getValue().get("parent"))) {
          Map<String, String> row = new HashMap<String, String>();
          row.put(CHILD + "Child Key", form.getKey());
          row.put(CHILD + "Child Version", form.getValue().get("version"));
          row.put("Structure Utility.Table Name", form.getValue().get("table"));
          row.put("Structure Utility.Description", form.getValue().get("description"));
          rows.add(row);
        }
      }
      return new tcResultSet(new String[] { CHILD + "Child Key", CHILD + "Child Version",
                                            "Structure Utility.Table Name", "Structure Utility.Description" }, rows);
    }

    /** The rows child.CHILDFORM.ROW.*; each also has the column TABLE_KEY holding its row key. */
    public tcResultSet getProcessFormChildData(long childFormKey, long processInstanceKey) throws tcAPIException {
      Map<String, String> form = need("form", childFormKey);
      String keyColumn = form.get("table") + "_KEY";
      List<String> columns = new ArrayList<String>(fields(form).keySet());
      columns.add(keyColumn);
      Map<String, Map<String, String>> rows = new LinkedHashMap<String, Map<String, String>>();
      String prefix = "child." + childFormKey + ".";
      for (Map.Entry<String, String> e : need("processinstance", processInstanceKey).entrySet()) {
        if (e.getKey().startsWith(prefix)) {
          String[] rowAndColumn = e.getKey().substring(prefix.length()).split("\\.", 2);
          Map<String, String> row = rows.computeIfAbsent(rowAndColumn[0], k -> new HashMap<String, String>());
          row.put(keyColumn, rowAndColumn[0]);
          row.put(rowAndColumn[1], e.getValue());
        }
      }
      return new tcResultSet(columns.toArray(new String[0]), new ArrayList<Map<String, String>>(rows.values()));
    }
  }

  // ---- lookups ----

  /**
   * "[lookup code]": CODE = decode, and CODE@language = the decode in that language. Columns: code
   * key, decode, localized decoded value (in the given locale, else the decode).
   */
  static final class Lookups implements tcLookupOperationsIntf {

    private static final String CODE = "Lookup Definition.Lookup Code Information.Code Key";
    private static final String DECODE = "Lookup Definition.Lookup Code Information.Decode";
    private static final String LOCALIZED = "Localized Decoded Value";

    private static Map<String, String> lookup(String lookupCode) throws tcAPIException {
      Map<String, String> record = store().record("lookup", lookupCode);
      if (record == null) {
        throw new tcAPIException("No lookup " + lookupCode);
      }
      return record;
    }

    private static String localized(Map<String, String> lookup, String code, Locale locale) {
      String text = locale == null ? null : lookup.get(code + "@" + locale.getLanguage());
      return text != null ? text : lookup.get(code);
    }

    /** The decode in the thread's resolved locale. */
    public String getDecodedValueForEncodedValue(String lookupCode, String encodedValue) throws tcAPIException {
      return localized(lookup(lookupCode), encodedValue, ContextManager.getResolvedLocale());
    }

    /** A decode filter matches the decode or its localized text. */
    public tcResultSet getLookupValues(String lookupCode, Map<String, String> filter, Locale locale)
      throws tcAPIException {
      Map<String, String> lookup = lookup(lookupCode);
      List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
      for (Map.Entry<String, String> e : lookup.entrySet()) {
        if (e.getKey().contains("@")) {
          continue;
        }
        Map<String, String> row = new HashMap<String, String>();
        row.put(CODE, e.getKey());
        row.put(DECODE, e.getValue());
        row.put(LOCALIZED, localized(lookup, e.getKey(), locale));
        if (matches(filter.get(CODE), e.getKey())
            && (matches(filter.get(DECODE), row.get(DECODE)) || matches(filter.get(DECODE), row.get(LOCALIZED)))) {
          rows.add(row);
        }
      }
      return new tcResultSet(new String[] { CODE, DECODE, LOCALIZED }, rows);
    }
  }
}
