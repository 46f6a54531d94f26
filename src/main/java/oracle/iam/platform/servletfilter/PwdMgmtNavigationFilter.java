package oracle.iam.platform.servletfilter;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.api.UserManagerConstants;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.Role;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.ui.platform.model.common.OIMClientFactory;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

/**
 * Servlet filter that sends a logged-in, non-SSO user to the first-login page when the user must
 * change the password, the password has expired or is about to expire, or challenge answers are
 * not set. Requests with no principal, and requests already on that page, pass straight through.
 */
public class PwdMgmtNavigationFilter implements Filter {

    private static ADFLogger logger = LoggerUtils.createLogger();
    private static final String PASSWORD_PAGE_URL =
        "/identity/faces/firstlogin";
    private static final String PASSWD_EXPIRY_WARN_ATTR_NAME =
        "pwdexpirywarndone";
    private static final String preferencesPluginID =
        "oracle.iam.identity.usermgmt.impl.UserDetailsProviderImpl";
    private static final String USER_PROVIDER_CACHE_KEY =
        "oracle.iam.identity.usermgmt.impl.UserDetailsProviderImpl";
    private static final String reDirectedAttr = ".LoginFLOWRedirected";

    public enum ACTION {
        changepwd, pwdexpired, setchallenges , changepwdandsetchallenges ,pwdexpiredandsetchallenges  };
    private enum PASSWD_EXPIRY_WARNING_STATE {
        warned, notwarned
    };

    /**
     * Tri-state cache: null means not yet asked. It is static, so it is shared by every instance
     * of this filter, and init resets it to null.
     */
    private static Boolean ssoEnabled = null;

    public void destroy() {

    }


    public PwdMgmtNavigationFilter() {
        super();
    }

    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain filterChain) throws IOException,
                                                         ServletException {

        // Anti-caching headers are set on every response, including anonymous ones, so browsers
        // don't replay pages past these checks.
        if (response instanceof HttpServletResponse) {
            HttpServletResponse res = (HttpServletResponse)response;
            res.setHeader("Pragma", "no-cache");
            res.setHeader("Cache-Control", "no-cache, no-store");
            res.setHeader("Expires", "0");
        }
        String userID = null;
        /* check if the request has user principal, this is set only for the logged in case.
         * If this is set, check if the uri is password change page uri, if not
         * continue validation.*/
        if (((HttpServletRequest)request).getUserPrincipal() != null)
            userID =
                    ((HttpServletRequest)request).getUserPrincipal().getName().toUpperCase();
        // The password page itself is excluded, otherwise every redirect to it would be redirected
        // again in a loop.
        if (userID != null &&
            !((HttpServletRequest)request).getRequestURI().contains(PASSWORD_PAGE_URL)) {
            //check if SSO is enabled, we want to check this only once.
            if (ssoEnabled == null) {
                // Looked up once and then reused for later requests. Concurrent first requests may
                // each call the service before the value is stored.
                ssoEnabled = isSsoEnabled();
            }
            //continue the validation if SSO is not enabled.
            if (!ssoEnabled) {
                String backUrl =
                    ((HttpServletRequest)request).getRequestURL().toString();
                try {
                    if (redirectBasedOnRoles((HttpServletRequest)request,
                                             (HttpServletResponse)response,
                                             backUrl, userID)) {
                        // A redirect has already been sent, so the chain must not run and write a
                        // second response.
                        return;
                    }
                } catch (IOException e) {
                    // A failed redirect is only logged, and the request then continues down the
                    // chain as if no redirect were needed.
                    if (e.getMessage() != null)
                        this.logger.log(ADFLogger.ERROR,
                                        "Exception: " + e.getMessage());
                    else
                        this.logger.log(ADFLogger.ERROR, "Exception");
                    /* this should never happen, unless some exception in when
                     * creating the redirect custom response.
                     * TODO: figure out where to redirect in this case? just let it go now
                     * */
                }
            }
            filterChain.doFilter(request, response);
            return;
        } else {
            //if not logged in than let the request proceed.
            filterChain.doFilter(request, response);
            return;
        }
    }
    
    /**
     * retrieves sso enabled status.
     * @return
     */
    private static boolean isSsoEnabled(){        
        return OIMClientFactory.getPlatformService().isSSOEnabled();
    }
    
    /**
     * Redirects to appropriate page based if user has to set challenge q-a, password expired , password expiring and so on.
     * @param request
     * @param response
     * @param backUrl
     * @param userID
     * @return true if there is a corresponding page to redirect to.
     * @throws IOException
     * @throws ServletException
     */
    private boolean redirectBasedOnRoles(HttpServletRequest request,
                                         HttpServletResponse response,
                                         String backUrl,
                                         String userID) throws IOException,
                                                               ServletException {
        // Returns true only when a redirect was sent. The per-user session flag short-circuits
        // every later request in the session.
        Map data = null;
        /*
         * If there is an attribute present in the session,
         * named for that user with REDIRECTED at the end,
         * then it means, we have already redirected the user to
         * the password screen once and so no need to again
         * do this flow.
         */
        boolean flowRedirected = false;
        // The key combines the upper-cased user ID with the suffix, so the flag is per user within
        // the session.
        if (request.getSession().getAttribute(userID + reDirectedAttr) !=
            null &&
            ((Boolean)request.getSession().getAttribute(userID + reDirectedAttr)).equals(true)) {
            flowRedirected = true;
        }
        if (flowRedirected) {
            /*
             * Need not redirect the user to any specific screen.
             */
            return false;
        }
        try {
            // Any lookup failure becomes a ServletException and bypasses the IOException handler
            // in doFilter.
            data = getLoginFlowDetailsForUser(userID);
        } catch (UserManagerException e) {
            throw new ServletException(e);
        }
        // The flags are unboxed in the tests below, so each must be non-null.
        // getLoginFlowDetailsForUser seeds all four with false.
        Boolean mustChangePassword =
            (Boolean)data.get(Role.mustchangepasswd.name());
        Boolean passwordExpired =
            (Boolean)data.get(Role.pswdexpired.name());
        Boolean passwordWarned = (Boolean)data.get(Role.pswdexpirewarn.name());
        Boolean setChallenges =
            (Boolean)data.get(Role.challengenotset.name());
        // Order matters: a forced change beats expiry, expiry beats the expiry warning, and a
        // combined action beats the single ones. Reordering would send users to a narrower action.
        if (mustChangePassword && setChallenges) {
            response.sendRedirect(getFullUrl(ACTION.changepwdandsetchallenges,
                                             backUrl));
            return true;
        }
        if (mustChangePassword) {
            response.sendRedirect(getFullUrl(ACTION.changepwd, backUrl));
            return true;
        }
        if (passwordExpired && setChallenges) {
            response.sendRedirect(getFullUrl(ACTION.pwdexpiredandsetchallenges,
                                             backUrl));
            return true;
        }
        if (passwordExpired) {
            response.sendRedirect(getFullUrl(ACTION.pwdexpired, backUrl));
            return true;
        }
        // The expiry warning redirects only once per session. The session attribute is set before
        // the redirect so that later requests pass isPwdExpiryRedirectionDone.
        if (passwordWarned && setChallenges &&
            !isPwdExpiryRedirectionDone(request)) {
            request.getSession().setAttribute(PASSWD_EXPIRY_WARN_ATTR_NAME,
                                              PASSWD_EXPIRY_WARNING_STATE.warned);
            response.sendRedirect(getFullUrl(ACTION.changepwdandsetchallenges,
                                             backUrl));
            return true;
            //If password expiring dialog / redirection is already done, we
            //should just skip this dialog/redirection.
        }
        if (passwordWarned && !isPwdExpiryRedirectionDone(request)) {
            request.getSession().setAttribute(PASSWD_EXPIRY_WARN_ATTR_NAME,
                                              PASSWD_EXPIRY_WARNING_STATE.warned);
            response.sendRedirect(getFullUrl(ACTION.changepwd, backUrl));
            return true; //If password expiring dialog / redirection is already done, we should just skip this dialog/redirection.
        }
        // Challenges alone redirect on every request until they are set, because no session marker
        // is written on this branch.
        if (setChallenges) {
            response.sendRedirect(getFullUrl(ACTION.setchallenges, backUrl));
            return true;
        }

        // The flag is set only when nothing required a redirect, so the checks stay active until
        // the user has resolved every condition.
        setLoginFlowRedirectedSessionAttr(userID, request);
        return false;
    }

    /**
     * Checks if the redirection related to pwd expiry flow is done or not.
     * @param request
     * @return
     */
    private boolean isPwdExpiryRedirectionDone(HttpServletRequest request) {
        Object warningAttr =
            request.getSession().getAttribute(PASSWD_EXPIRY_WARN_ATTR_NAME);
        // The instanceof check covers a missing attribute or one of a different type, and both
        // count as not yet warned.
        if (warningAttr != null &&
            (warningAttr instanceof PASSWD_EXPIRY_WARNING_STATE)) {
            PASSWD_EXPIRY_WARNING_STATE warningState =
                (PASSWD_EXPIRY_WARNING_STATE)warningAttr;
            return (warningState == PASSWD_EXPIRY_WARNING_STATE.warned);
        }
        return false;
    }


    private String getFullUrl(ACTION action, String backUrl) {
        return (PASSWORD_PAGE_URL + "?action=" + action.name() + "&&" +
                "backUrl=" + backUrl);
    }

    /**
     * As we dont care for a while for the given user for whatever the reason
     * (any errors or the considition matches), we just don't need to do the check again
     * for the whole session.
     * @param username
     * @param request
     */
    private void setLoginFlowRedirectedSessionAttr(String username,
                                                   HttpServletRequest request) {
        request.getSession().setAttribute(username + reDirectedAttr, true);
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        ssoEnabled = null;
    }

    /**
     * Returns a map keyed by Role names with Boolean values. All four keys are always present,
     * defaulting to false, and any failure is wrapped in UserManagerException.
     */
    private Map getLoginFlowDetailsForUser(String uid) throws UserManagerException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        //bydefault set all roles to false.
        map.put(Role.pswdexpired.name(), false);
        map.put(Role.pswdexpirewarn.name(), false);
        map.put(Role.mustchangepasswd.name(), false);
        map.put(Role.challengenotset.name(), false);
        try {
            //Use user value object to get required password/challenge attributes of the current user.
            Set<String> searchAttrs = getSearchAttrsForPWDFlow();
            User user =
                OIMClientFactory.getAuthenticatedSelfService().getProfileDetails(searchAttrs);
            //has user password expired ??
            if (user.getPasswordExpired() != null &&
                user.getPasswordExpired().equals("1")) {
                map.put(Role.pswdexpired.name(), true);
            }

            //is user password going to expire soon ??
            if (user.getPasswordWarned() != null &&
                user.getPasswordWarned().equals("1")) {
                map.put(Role.pswdexpirewarn.name(), true);
            }
            //does user have to change password at next login ??
            if (user.getChangePasswordAtNextLogin() != null &&
                user.getChangePasswordAtNextLogin().equals("1")) {
                map.put(Role.mustchangepasswd.name(), true);
            }
            // When challenge questions are disabled by this property, challengenotset stays false
            // whatever the answers are.
            boolean disableChallenge =
                OIMClientFactory.getCachedServices().getPropertyAsBoolean("OIM.DisableChallengeQuestions");

            boolean challengeSet = false;
            try { 
                // A null or empty result counts as challenges not set.
                HashMap challengeQA = OIMClientFactory.getAuthenticatedSelfService().getChallengeValuesForSelf(); 
                if (challengeQA != null && !challengeQA.isEmpty()) {
                   challengeSet = true;
                }
            }
            catch (AuthSelfServiceException e) { 
                // Only error code IAM-3040001 is treated as no challenges set. Any other error is
                // rethrown and then wrapped by the outer catch.
                if (e.getErrorCode() != null && e.getErrorCode().equals("IAM-3040001")) {
                    challengeSet = false;
                }
                else {
                    throw e;
                }
            }
            //is challenges set by user ??
            if (!disableChallenge && !challengeSet) { 
                map.put(Role.challengenotset.name(), true);
            }
            return map;
        } catch (Exception e) {
            throw new UserManagerException(e);
        }
    }

    /**
     * These are the attributes requested from the profile. The three flags read above must stay in
     * the set, or their getters may come back empty.
     */
    private Set<String> getSearchAttrsForPWDFlow() {
        Set<String> searchAttrs = new HashSet<String>();
        searchAttrs.add(UserManagerConstants.AttributeName.PWD_EXPIRED.getId());
        searchAttrs.add(UserManagerConstants.AttributeName.PWD_WARNED.getId());
        searchAttrs.add(UserManagerConstants.AttributeName.CHANGE_PWD_AT_NEXT_LOGON.getId());
        searchAttrs.add(UserManagerConstants.AttributeName.USER_KEY.getId());
        searchAttrs.add(UserManagerConstants.AttributeName.PWD_WARN_DATE.getId());
        searchAttrs.add(UserManagerConstants.AttributeName.PWD_EXPIRE_DATE.getId());
        return searchAttrs;
    }

}
