/*
 * Hands out references to server service interfaces: each public getter passes its interface class
 * to getService, which builds a new OIMClient on every call and points it at the providerURL
 * system setting when that is set. No client or service reference is kept between calls. The
 * nested CachedServices keeps system configuration properties in static maps, so each name is
 * fetched from SystemConfigurationService once, with separate maps for the authenticated and
 * unauthenticated lookups. getLoginUserKey stores the logged-in user's key in the ADF session
 * scope after its first lookup, and getBIPUrl reads a URL attribute from a JMX MBean.
 */
package oracle.iam.ui.platform.model.common;

import Thor.API.Operations.AttestationOperationsIntf;
import Thor.API.Operations.tcFormDefinitionOperationsIntf;
import Thor.API.Operations.tcFormInstanceOperationsIntf;
import Thor.API.Operations.tcITResourceDefinitionOperationsIntf;
import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.Operations.tcObjectOperationsIntf;
import Thor.API.Operations.tcOrganizationOperationsIntf;
import Thor.API.Operations.tcProvisioningOperationsIntf;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.as.jmx.framework.PortableMBeanFactory;
import oracle.iam.api.OIMService;
import oracle.iam.catalog.api.CatalogService;
import oracle.iam.catalog.api.MetaDataDefinitionManager;
import oracle.iam.certification.api.CertificationAdministrationService;
import oracle.iam.certification.api.CertificationService;
import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.connectors.icfintg.api.ConnectorBundleService;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.rolemgmt.api.RoleCategoryManager;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.passwordmgmt.api.PasswordMgmtService;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.authopss.api.AuthorizationService;
import oracle.iam.platformservice.api.AdminRoleService;
import oracle.iam.platformservice.api.AuthorizationOPSSService;
import oracle.iam.platformservice.api.EntityPublicationService;
import oracle.iam.platformservice.api.PlatformService;
import oracle.iam.provisioning.api.ApplicationInstanceInternalService;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.api.ProvisioningServiceInternal;
import oracle.iam.reconciliation.api.ReconConfigService;
import oracle.iam.request.api.RequestDataSetService;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.api.UnauthenticatedRequestService;
import oracle.iam.requestprofile.api.RequestProfileService;
import oracle.iam.selfservice.exception.UserLookupException;
import oracle.iam.selfservice.self.selfmgmt.api.AuthenticatedSelfService;
import oracle.iam.selfservice.uself.uselfmgmt.api.UnauthenticatedSelfService;
import oracle.iam.sod.api.SODCheckService;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.utils.SystemUtils;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

/**
 * Factory to obtain service references through an OIMClient.
 */
public class OIMClientFactory {

  private static ADFLogger logger = LoggerUtils.createLogger();
  /**
   * Session-scope attribute name under which getLoginUserKey stores the user's entity id.
   */
  private static String loginUserKey = "LOGIN_USER_KEY";
  /**
   * JMX ObjectName pattern matching any MBean in the oracle.iam domain with this type key,
   * whatever its other keys, so getBIPUrl may see several matches.
   */
  private static String DISCOVERY_CONFIG_MBEAN = "oracle.iam:*,type=XMLConfig.DiscoveryConfig";
  /**
   * Attribute read from each matched MBean in getBIPUrl.
   */
  private static String BIPUBLISHER_URL_ATTR_NAME = "BIPublisherURL";

  /**
   * Private so the class is used only through its static members.
   */
  private OIMClientFactory() {

  }

  /**
   * Returns the single instance; its caches are static, so every caller sees the same loaded
   * properties.
   */
  public static CachedServices getCachedServices() {
    return CachedServices.get();
  }

  /**
   * Every getter below delegates to getService, so each call builds a fresh OIMClient and repeats
   * the lookup.
   */
  public static RoleManager getRoleManager() {

    return getService(RoleManager.class);
  }

  public static RoleCategoryManager getRoleCategoryManager() {

    return getService(RoleCategoryManager.class);
  }

  public static UserManager getUserManager() {

    return getService(UserManager.class);
  }

  public static AuthorizationService getAuthorizationService() {

    return getService(AuthorizationService.class);
  }

  public static AuthorizationOPSSService getAuthorizationOPSSService() {

    return getService(AuthorizationOPSSService.class);
  }

  public static AuthenticatedSelfService getAuthenticatedSelfService() {

    return getService(AuthenticatedSelfService.class);
  }

  public static ConfigManager getConfigManager() {

    return getService(ConfigManager.class);
  }

  public static RequestService getRequestService() {

    return getService(RequestService.class);
  }

  public static OrganizationManager getOrganizationManager() {

    return getService(OrganizationManager.class);
  }

  public static UnauthenticatedSelfService getUnauthenticatedSelfService() {

    return getService(UnauthenticatedSelfService.class);
  }

  public static PlatformService getPlatformService() {

    return getService(PlatformService.class);
  }

  public static UnauthenticatedRequestService getUnauthenticatedRequestService() {

    return getService(UnauthenticatedRequestService.class);
  }

  public static tcLookupOperationsIntf getLookupOperations() {

    return getService(tcLookupOperationsIntf.class);
  }

  public static tcITResourceInstanceOperationsIntf getITResourceInstanceOperations() {

    return getService(tcITResourceInstanceOperationsIntf.class);
  }

  public static tcITResourceDefinitionOperationsIntf getITResourceDefinitionOperations() {

    return getService(tcITResourceDefinitionOperationsIntf.class);
  }

  public static PasswordMgmtService getPasswordMgmtService() {

    return getService(PasswordMgmtService.class);
  }

  /**
   * Private; CachedServices uses it to load properties.
   */
  private static SystemConfigurationService getSystemConfigurationService() {

    return getService(SystemConfigurationService.class);
  }

  /**
   * Returns the internal interface, the same type as getApplicationInstanceInternalService, not
   * the ApplicationInstanceService that getAppInstanceService and
   * getApplicationInstanceServiceIntf return.
   */
  public static ApplicationInstanceInternalService getApplicationInstanceService() {

    return getService(ApplicationInstanceInternalService.class);
  }

  public static ApplicationInstanceInternalService getApplicationInstanceInternalService() {

    return getService(ApplicationInstanceInternalService.class);
  }

  public static ApplicationInstanceService getAppInstanceService() {

    return getService(ApplicationInstanceService.class);
  }

  public static ApplicationInstanceService getApplicationInstanceServiceIntf() {

    return getService(ApplicationInstanceService.class);
  }

  public static tcObjectOperationsIntf gettcObjectOperationsIntf() {

    return getService(tcObjectOperationsIntf.class);
  }

  /**
   * Same lookup as getITResourceDefinitionOperations; the later IT resource instance and object
   * operation getters likewise repeat earlier ones.
   */
  public static tcITResourceDefinitionOperationsIntf getITResourceDefOperationsIntf() {

    return getService(tcITResourceDefinitionOperationsIntf.class);
  }

  public static tcITResourceInstanceOperationsIntf getITResourceInstanceOperationsIntf() {

    return getService(tcITResourceInstanceOperationsIntf.class);
  }

  public static RequestDataSetService getRequestDataSetService() {

    return getService(RequestDataSetService.class);
  }

  public static EntitlementService getEntitlementService() {

    return getService(EntitlementService.class);
  }

  public static tcObjectOperationsIntf getObjectOperations() {

    return getService(tcObjectOperationsIntf.class);
  }

  public static CatalogService getCatalogService() {

    return getService(CatalogService.class);
  }

  public static ProvisioningService getProvisioningService() {

    return getService(ProvisioningService.class);
  }

  public static ProvisioningServiceInternal getProvisioningInternalService() {

    return getService(ProvisioningServiceInternal.class);
  }

  public static OIMService getOIMService() {

    return getService(OIMService.class);
  }

  public static tcITResourceInstanceOperationsIntf gettcITResourceInstanceOperationsIntf() {

    return getService(tcITResourceInstanceOperationsIntf.class);
  }

  public static tcOrganizationOperationsIntf gettcOrganizationOperationsIntf() {

    return getService(tcOrganizationOperationsIntf.class);
  }

  public static tcProvisioningOperationsIntf gettcProvisioningOperationsIntf() {

    return getService(tcProvisioningOperationsIntf.class);
  }

  public static EntityPublicationService getEntityPublicationService() {

    return getService(EntityPublicationService.class);
  }

  public static AdminRoleService getAdminRoleService() {

    return getService(AdminRoleService.class);
  }

  public static tcFormInstanceOperationsIntf gettcFormInstanceOperationsIntf() {

    return getService(tcFormInstanceOperationsIntf.class);
  }

  public static tcFormDefinitionOperationsIntf gettcFormDefinitionOperationsIntf() {

    return getService(tcFormDefinitionOperationsIntf.class);
  }

  public static RequestProfileService getRequestProfileService() {

    return getService(RequestProfileService.class);
  }

  public static AttestationOperationsIntf getAttestationOperations() {

    return getService(AttestationOperationsIntf.class);
  };
  
  public static SODCheckService getSoDCheckService() {

      return getService(SODCheckService.class);
  }
  
  public static MetaDataDefinitionManager getCatalogMetaDataDefinitionManager() {

     return getService(MetaDataDefinitionManager.class);
  }
  
  public static CertificationService getCertificationService() {
    
    return getService(CertificationService.class);
  }
  
  public static CertificationAdministrationService getCertificationAdministrationService() {
    
    return getService(CertificationAdministrationService.class);
  }
  
  public static ConnectorBundleService getConnectorBundleService() {
    
    return getService(ConnectorBundleService.class);
  }
  
  public static ReconConfigService getReconConfigService() {
    
    return getService(ReconConfigService.class);
  }

  /**
   * Builds the JNDI environment for OIMClient; when providerURL is unset the table stays empty and
   * no provider URL is passed.
   */
  private static <T> T getService(Class<T> serviceClass) {

    Hashtable oimServer = new Hashtable();
    String URL = SystemUtils.getProperty("providerURL");
    if (URL != null) {
      oimServer.put("java.naming.provider.url", URL);
    }

    // A new client on each call; it is not cached and no login happens here.
    OIMClient client = new OIMClient(oimServer);
    return client.getService(serviceClass);
  }

  private static <T> T getServiceFromCache(Class<T> serviceClass) {

    // Looks for a service already put in the ADF session scope; returns null when there is no
    // session scope or no entry.
    ADFContext actx = ADFContext.getCurrent();
    Map sessionScope = actx.getSessionScope();
    if (sessionScope == null)
      return null;
    // The key is the class hash code boxed to an Integer, so only entries stored under that same
    // Integer key are found; the cast to T is unchecked.
    return (T) sessionScope.get(serviceClass.hashCode());
  }

  /**
   * One shared instance holds static property caches, one per path, that live as long as the class.
   * Entries are never removed, so a changed system property is not seen again after its first load.
   */
  public static class CachedServices {

    /**
     * Created eagerly when the class loads; other instances, if made, still share the same static
     * maps.
     */
    private static CachedServices instance = new CachedServices();

    static CachedServices get() {

      return instance;
    }

    /**
     * The synchronized wrappers make each single get or put atomic; values may be null when the
     * service returned no property.
     */
    static Map<String, SystemProperty> props = Collections.synchronizedMap(new HashMap<String, SystemProperty>());
    static Map<String, SystemProperty> unauthProps = Collections.synchronizedMap(new HashMap<String, SystemProperty>());

    private SystemProperty getProperty(String name) {

      // The test uses containsKey rather than a null check, so a property the service returned as
      // null is stored as null and is not fetched again.
      if (!props.containsKey(name)) {
        // load the property
        SystemProperty value = null;
        try {
          // A checked service failure becomes an unchecked OIMRuntimeException and nothing is put,
          // so the next call tries again.
          value = getSystemConfigurationService().getSystemProperty(name);
        }
        catch (SystemConfigurationServiceException e) {
          throw new OIMRuntimeException(e);
        }
        props.put(name, value);
      }
      return props.get(name);
    }

    /**
     * Returns null when the property is absent; service errors come from getProperty as
     * OIMRuntimeException, not as the declared checked exception.
     */
    public String getPropertyAsString(String name) throws SystemConfigurationServiceException {

      String ret = null;
      SystemProperty val = getProperty(name);
      if (val != null) {
        ret = val.getPtyValue();
      }
      return ret;
    }

    public boolean getPropertyAsBoolean(String name) {

      boolean ret = false;
      SystemProperty val = getProperty(name);
      if (val != null) {
        // parseBoolean is true only for "true" in any case, so "TRUE" gives true while "yes", "1"
        // or a null value give false.
        ret = Boolean.parseBoolean(val.getPtyValue());
      }
      return ret;
    }

    private SystemProperty getPropertyUnauth(String name) {

      // Kept apart from getProperty's cache, so a name loaded through one path is fetched again
      // through the other.
      if (!unauthProps.containsKey(name)) {
        // load the property
        SystemProperty value = null;
        try {
          value = getSystemConfigurationService().getSystemPropertiesForUnauthenticatedUsers(name);
        }
        catch (SystemConfigurationServiceException e) {
          throw new OIMRuntimeException(e);
        }
        unauthProps.put(name, value);
      }
      return unauthProps.get(name);
    }

    /**
     * Same as getPropertyAsString but through the unauthenticated lookup and its own cache.
     */
    public String getPropertyUnauthAsString(String name) {

      String ret = null;
      SystemProperty val = getPropertyUnauth(name);
      if (val != null) {
        ret = val.getPtyValue();
      }
      return ret;
    }

    public boolean getPropertyUnauthAsBoolean(String name) {

      boolean ret = false;
      // Absent properties give false, as in getPropertyAsBoolean.
      SystemProperty val = getPropertyUnauth(name);
      if (val != null) {
        ret = Boolean.parseBoolean(val.getPtyValue());
      }
      return ret;
    }

  }

  /**
   * Retrieve the Key of the User who loggedIn in the current Session.
   * 
   * @return the key of the logged-in user
   */

  public static String getLoginUserKey() {

    String userKey = null;
    ADFContext actx = ADFContext.getCurrent();
    Map sessionScope = actx.getSessionScope();
    // A stored non-null key is returned at once; a key stored as null skips the lookup below and
    // the method returns null.
    if (sessionScope != null && sessionScope.containsKey(loginUserKey)) {
      userKey = (String) sessionScope.get(loginUserKey);
      if (userKey != null) {
        return userKey;
      }
    }
    else {
      // Runs when there is no session scope or no stored key: fetch the current caller's profile,
      // asking only for the login attribute since only the entity id is used.
      AuthenticatedSelfService authSrvc = OIMClientFactory.getAuthenticatedSelfService();
      User loggedUser = null;
      try {
        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add("User Login");
        loggedUser = authSrvc.getProfileDetails(retAttrs);
        if (sessionScope != null) {
          // Stored so later calls in this session skip the service call; without a session scope
          // nothing is stored, so every call looks the user up again.
          sessionScope.put(loginUserKey, loggedUser.getEntityId());
        }
        return loggedUser.getEntityId();
      }
      catch (UserLookupException e) {
        // The lookup failure is rethrown unchecked; nothing is stored in the session.
        throw new OIMRuntimeException(e);
      }
    }
    return userKey;
  }

  public static String getBIPUrl() {
    String bipUrl = null;
    try {
      // Uses the privileged MBean server; any failure from here through reading attributes is
      // caught below.
      PortableMBeanFactory portableMBeanFactory = new PortableMBeanFactory();
      MBeanServer connection = portableMBeanFactory.getPrivilegedMBeanServer();
      Set<ObjectName> biObjSet = connection.queryNames(new ObjectName(DISCOVERY_CONFIG_MBEAN), null);
      Iterator biObjIt = biObjSet.iterator();
      while (biObjIt.hasNext()) {
        ObjectName objName = (ObjectName) biObjIt.next();
        // Objects.toString with a null default keeps a missing attribute as null rather than the
        // string "null", so the loop moves to the next match; the first non-null value is
        // returned.
        bipUrl = java.util.Objects.toString(connection.getAttribute(objName, BIPUBLISHER_URL_ATTR_NAME), null);
        if (null != bipUrl) {
          break;
        }
      }
    }
    catch (Exception ex) {
      // Logged only at fine level; bipUrl is still null at this point, so callers receive null.
      logger.fine("Error retrieving BI Publisher URL.", ex);
    }
    return bipUrl;
  }

}
