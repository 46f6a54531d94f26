/*
 * Holds the signed-in user's key, login, display name, entity id and organization, read from the
 * authenticated self-service profile when the object is built. getCurrentInstance keeps one
 * instance in the ADF session scope under the key "UIContext", but stores it only when the lookup
 * produced an entity id. The static helpers read and write arbitrary entries in that same session
 * scope.
 */
package oracle.iam.ui.platform.model.common;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.selfservice.exception.UserLookupException;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

public final class UIContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private static ADFLogger logger = LoggerUtils.createLogger();

    private String entityId;
    private Long userKey;
    private String userLogin;
    private String userDisplayName;
    private String orgKey;
    private String orgDisplayName;


    public UIContext() {
        init();
    }


    /**
     * A failed lookup is only logged, leaving every field null; getCurrentInstance does not cache
     * that empty context, so the next call looks the profile up again.
     */
    private void init() {
        User user = null;

        try {
            // The profile is fetched with only the attributes listed in buildReturnAttributes,
            // which include each one read below.
            user = OIMClientFactory.getAuthenticatedSelfService().getProfileDetails(buildReturnAttributes());

        } catch (UserLookupException e) {
            logger.severe(e.getMessage());
        }

        if (user != null) {

            entityId = user.getEntityId();
            // The user key attribute is cast to Long, so a value of any other type throws
            // ClassCastException.
            userKey = (Long)user.getAttribute(UserManagerConstants.AttributeName.USER_KEY.getId());
            userLogin = user.getLogin();
            userDisplayName = user.getDisplayName();
            orgKey = user.getOrganizationKey();
            orgDisplayName = (String)user.getAttribute("Organization Name");

        }
    }


    /**
     * The "Organization Name" entry is requested by its literal name and matches the string read
     * in init.
     */
    private Set<String> buildReturnAttributes() {
        Set<String> returnAttributes = new HashSet<String>();
        returnAttributes.add(UserManagerConstants.AttributeName.USER_KEY.getId());
        returnAttributes.add(UserManagerConstants.AttributeName.USER_LOGIN.getId());
        returnAttributes.add(UserManagerConstants.AttributeName.DISPLAYNAME.getId());
        returnAttributes.add(UserManagerConstants.AttributeName.USER_ORGANIZATION.getId());
        returnAttributes.add("Organization Name");

        return returnAttributes;

    }


    public static UIContext getCurrentInstance() {
        // The cache key is the simple class name "UIContext", so storing another kind of value
        // under that key with setInSession makes this cast throw ClassCastException.
        UIContext uiContext =
            (UIContext)ADFContext.getCurrent().getSessionScope().get(UIContext.class.getSimpleName());
        if (uiContext == null) {
            uiContext = new UIContext();
            if (uiContext.getId() != null)
                ADFContext.getCurrent().getSessionScope().put(UIContext.class.getSimpleName(), uiContext);
        }

        return uiContext;
    }


    public static void setInSession(String key, Serializable value) {
        ADFContext.getCurrent().getSessionScope().put(key, value);
    }


    /**
     * The stored value is cast to Serializable, so an entry placed in the session scope by other
     * code that is not Serializable throws ClassCastException.
     */
    public static Serializable getFromSession(String key) {
        return (Serializable)ADFContext.getCurrent().getSessionScope().get(key);
    }


    public Long getUserKey() {
        return userKey;
    }


    public String getUserLogin() {
        return userLogin;
    }


    public String getUserDisplayName() {
        return userDisplayName;
    }


    public String getOrgKey() {
        return orgKey;
    }


    public String getOrgDisplayName() {
        return orgDisplayName;
    }


    /**
     * Returns the profile's entity id, which getCurrentInstance checks to decide whether to cache
     * the context.
     */
    public String getId() {
        return entityId;
    }
}
