/*
 * Collects error codes as string constants, grouped under headings for forgot password,
 * registration, pending and tracked requests, password change, direct reports, first login, lookup
 * questions, access, personal information, form design and localization. Each value is IAM-
 * followed by seven digits, and no two constants share a value. Because this is an interface, a
 * class that implements it can use the names without qualifying them.
 */
package oracle.iam.ui.platform.exception;

/**
 * Constant Error message containing error code
 */
public interface MessageConstants {

    /* Forgot Password Message Constants */
    public static final String FORGOT_PASSWORD_EC="IAM-0120001" ; 

    /* Track Register User Constants
     *
     */

    public static final String TRACK_REGISTER_EC="IAM-0120002" ;

    /* Self Registration Constants
     *
     */

    public static final String SELF_REGISTER_SYSTEM_PROPERTY_EC="IAM-0120003" ;
    public static final String SELF_REGISTER_CREATE_REQUEST_EC="IAM-0120004" ;

    /* Pending Request Constants
     *
     */
    public static final String PENDING_REQUEST_WITHDRAW_EC="IAM-0120005" ;
    public static final String PENDING_REQUEST_SEARCH_EC="IAM-0120006" ;

    /* Change Password Constants
     *
     */
    public static final String CHANGE_PASSWORD_UPDATE_EC="IAM-0120007" ;
    public static final String CHANGE_PASSWORD_SEARCH_EC="IAM-0120008" ;

    /* Direct Reports Constants
     *  
     */
    public static final String DIRECT_REPORTS_SEARCH_EC="IAM-0120009" ;

    /* First Login Constants
     * 
     * 
     */
    public static final String FIRST_LOGIN_SEARCH_EC="IAM-0120010" ;
    public static final String FIRST_LOGIN__UPDATE_PASSWORD_EC="IAM-0120011" ;

    /* Lookup Questions Constants
     *
     */
    public static final String LOOKUP_QUESTIONS__SEARCH_EC="IAM-0120012" ;

    /* Track Request Constants
     *
     */
    public static final String TRACK_REQUEST__SEARCH_EC="IAM-0120013"; 
    public static final String TRACK_REQUEST_PROFILE_SEARCH_EC="IAM-0120014" ;
    public static final String TRACK_REQUEST_REQUESTOR_SEARCH_EC="IAM-0120015" ;

    /* MyAccess Constants
     *
     */
    public static final String MY_ACCESSS_ROLES_SEARCH_EC="IAM-0120016" ;
    public static final String MY_PROXY_ADD_EC="IAM-0120017" ;
    public static final String MY_PROXY_DELETE_EC="IAM-0120018" ;

    /* MyInfo Constants
     *
     */

    public static final String MY_BASIC_INFORMATION_EC="IAM-0120024" ;
    /**
     * The codes 0120001 through 0120025 are each used exactly once, so a new code would take
     * 0120026. Declaration order does not follow the numbering: 0120024 and 0120025 here come
     * before 0120019.
     */
    public static final String MY_INFORMATION_SET_QUESTION_ANSWERS_EC="IAM-0120025" ;
    public static final String MY_INFORMATION_FETCH_USER_DETAILS_EC="IAM-0120019" ;

    public static final String MY_ACCESSS_ENTITLEMENTS_SEARCH_EC="IAM-0120020" ;
    public static final String MY_ACCESSS_ACCOUNTS_SEARCH_EC="IAM-0120021" ;

    /* Form Designer Constants */
    public static final String FORM_DESIGNER_SEARCH_EC="IAM-0120022" ;

    /* Localization Constants */
    public static final String LOCALIZATION_MESSAGE_UNKNOWN="IAM-0120023";
}
