/*
 * Holds the application's shared constant values, nearly all of them strings, plus one long and
 * one map; every field is implicitly public, static and final because it sits in an interface. The
 * strings group into request type codes, request parameter names, operation names, request action
 * names, help topic ids, entity and type names, edition codes, form attribute property names, and
 * keys for search, bulk error and prepare-commit data. The one derived structure is
 * OPERATION_REQUEST_TYPE_MAP, which links five of the operation names to the matching user request
 * type codes. Because these are compile-time constant strings, any edit to a value should be
 * followed by recompiling every class that reads it, since such values are copied into the classes
 * that use them.
 */
package oracle.iam.ui.platform.model.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Application global constants definition;
 */
public interface ConstantsDefinition {
	/** Draft request stage */
	String                         DRAFT_REQUEST_STAGE                  = "Request Draft Created";

	/** Wildcard */
	String                         WILDCARD                             = "*";

	/** System property name of the passivation data source. **/
	String                         PASSIVATE_DATA_SOURCE_SYS_PROPERTY_NAME = "jbo.server.internal_connection";
	
	/** providerURL attribute **/
	String                         PROVIDER_URL                         = "providerURL";
	
	/** Multi attribute separator **/
	String                         MULTI_ATTRIBUTE_SEPERATOR            = ",";
	
	/** MultiAttributeNameProperty **/
	String                         MULTI_ATTRIBUTE_PROPERTY             = "MultiAttributeNameProperty";
	
	//	Edition
	
	/** Edition override property **/
	String                         EDITION_OVERRIDE_PROPERTY		 	= "editionOverride";
	/** enterprise edition **/
	String                         ENTERPRISE_EDITION                   = "ee";
	/** express edition **/
	String                         EXPRESS_EDITION                      = "xe";
	/** FA edition **/
	String                         FA_EDITION                           = "fa";
	/** PaaS edition **/
	String							PAAS_EDITION						= "paas";
	
	//  Form attribute property
	
	/** ExtnCustom **/
	String                         EO_ATTR_PROPERTY_EXTN_CUSTOM         = "ExtnCustom";
	
	/** Y **/
	String                         EO_ATTR_PROPERTY_EXTN_CUSTOM_VALUE_Y = "Y";
	
	//	REF form name
	/** oimRefAttrName **/
	String                         REF_ATTR_NAME                        = "oimRefAttrName";
	/** OIM_ATTRIBUTE **/
	String                         REF_ATTR_NAME_OOTB_ATTR              = "OIM_ATTRIBUTE";
	//	Picklist 
	/** LookupType **/
	String                         ATTR_PROPERTY_LOOKUP_TYPE            = "LookupType";
	/** ATTR_PROPERTY_SEARCHABLE_PICKLIST **/
	String                         ATTR_PROPERTY_SEARCHABLE_PICKLIST    = "searchablePicklist";
	//	 BULK update
	/** REF_BULK_UPDATE **/
    String                         REF_BULK_UPDATE                      = "oimBulkUpdate";
	//	Attr form
	/** Default user form name */
	String                         USER_FORM_NAME                       = "user";
	
	/** Form VO name suffix */
	String                         FORM_VO_SUFFIX                       = "VO";
	//	Operations
	
	/** Request type - Create User */
	String                         REQUEST_TYPE_CREATE_USER             = "create_user";
	/** Request type - Modify User */
	String                         REQUEST_TYPE_MODIFY_USER             = "modify_user";
	/** Request type - Enable User */
	String                         REQUEST_TYPE_ENABLE_USER             = "enable_user";
	/** Request type - Disable User */
	String                         REQUEST_TYPE_DISABLE_USER            = "disable_user";
	/** Request type - Delete User */
	String                         REQUEST_TYPE_DELETE_USER             = "delete_user";
	/** Request type - Assign Role */
	String                         REQUEST_TYPE_ASSIGN_ROLE             = "assign_role";
	/** Request type - Remove Role */
	String                         REQUEST_TYPE_REMOVE_ROLE             = "remove_role";
    //EntitlementTab
    /** Request Type - Assign Entitlement */
	String                         REQUEST_TYPE_ASSIGN_ENTITLEMENT      = "assign_entitlement";
    /** Request Type - Remove Entitlement */
	String                         REQUEST_TYPE_REMOVE_ENTITLEMENT      = "remove_entitlement";
	/**
	 * Request type code with no doc comment of its own, listed with the entitlement request types
	 * and following the same lowercase verb_noun form as its neighbours. It is not a value in
	 * OPERATION_REQUEST_TYPE_MAP, which holds only user request types, so no operation name in
	 * that map resolves to it.
	 */
	String                         REQUEST_TYPE_MODIFY_ENTITLEMENT      = "modify_entitlement";
	/** Request Type - Assign Account */
	String                         REQUEST_TYPE_ASSIGN_ACCOUNT          = "assign_account";
    /** Request Type - Remove Account */
	String                         REQUEST_TYPE_REMOVE_ACCOUNT          = "remove_account";
	/** Request Type - Enable Account */
	String                         REQUEST_TYPE_ENABLE_ACCOUNT          = "enable_account";
	/** Request Type - Disable Account */
    String                         REQUEST_TYPE_DISABLE_ACCOUNT         = "disable_account";
    /** Request Type - Modify Account */
    String                         REQUEST_TYPE_MODIFY_ACCOUNT          = "modify_account";
	/** Request Type - View detail */
	String                         REQUEST_TYPE_VIEW_DETAIL             = "request_data";
	/**
	 * Request type code with no doc comment, set next to REQUEST_TYPE_VIEW_DETAIL, whose value is
	 * request_data. Its value, draft_request, differs from DRAFT_REQUEST_STAGE at the top of the
	 * interface, which is the readable text Request Draft Created, so code that checks for a draft
	 * must compare against the constant it actually receives and not treat the two as
	 * interchangeable.
	 */
	String                         REQUEST_TYPE_DRAFT_DETAIL            = "draft_request";
	//	Common params of Manage UI
	/** operation */
	String                         OPERATION_PARAM_NAME                 = "operation";
	/** type */
	String                         ENTITY_TYPE_PARAM_NAME               = "entityType";
	/** subtype */
	String                         ENTITY_SUB_TYPE_PARAM_NAME           = "entitySubType";
	/** entityId */
	String                         ENTITY_ID_PARAM_NAME                 = "entityId";
    /** requestId */
	String                         REQUEST_ID_PARAM_NAME                = "requestId";
	/** requestAction */
	String                         REQUEST_ACTION_PARAM_NAME            = "requestAction"; 
	/** headerText */
	String                         HEADER_TEXT_PARAM_NAME               = "headerText"; 
	/** isBulkOperation */
	String                         IS_BULK_OPERATION_PARAM_NAME         = "isBulkOperation"; 
	/** refresh */
	String                         IS_REFRESH_PARAM_NAME                = "refresh"; 
	/** certId */
    String                         CERT_ID_PARAM_NAME                   = "certId";
	/** Task Uid */
    String                         TASK_UID_PARAM_NAME                  = "taskUid"; 
	/** Task number */
    String                         TASK_NUMBER_PARAM_NAME               = "taskNumber";  
    /** Display name None */
    String                         NONE_BENEF_DISPLAY_NAME              = "None";
    /** Multiple Users Beneficiary*/
    String                         MULTIPLE_BENEF_DISPLAY_NAME              = "MultipleUsers";
    
    // operation name mapping
    
    /** CREATE */
	String                         OPERATION_CREATE                   	= "CREATE";
	/** MODIFY */
	String                         OPERATION_MODIFY                  	= "MODIFY";
	/**
	 * Operation name with no doc comment whose value is the same as its own field name, unlike the
	 * other operation constants, which hold short single words such as CREATE or MODIFY. It is not
	 * a key in OPERATION_REQUEST_TYPE_MAP, so HashMap.get with this value returns null and gives
	 * no request type. Values are compared with String.equals, so the full long string must match
	 * exactly, including case.
	 */
	String                         OPERATION_MODIFY_DRAFT_REQUEST_FOR_MODIFY_REQUEST_TYPE = "OPERATION_MODIFY_DRAFT_REQUEST_FOR_MODIFY_REQUEST_TYPE";
	/** BULK */
    String                         OPERATION_BULK                     	= "BULK";
    /** VIEW */
    String                         OPERATION_VIEW                     	= "VIEW";
	/** EDIT */
    String                         OPERATION_EDIT                     	= "EDIT";
    /** ENABLE */
    String                         OPERATION_ENABLE                   	= "ENABLE";
    /** DISABLE */
    String                         OPERATION_DISABLE                  	= "DISABLE";
    /** DELETE */
    String                         OPERATION_DELETE                   	= "DELETE";
    /** REVOKE */
    String                         OPERATION_REVOKE                   	= "REVOKE";
    /** PROVISION */
    String                         OPERATION_PROVISION                	= "PROVISION";
    /** REMOVE */
    String                         OPERATION_REMOVE                	= "REMOVE";
	
	/*
	 * Request action constants
	 */
    /** APPROVAL_VIEW */
    String                         REQUEST_ACTION_APPROVAL_VIEW       	= "APPROVAL_VIEW";
    /** APPROVAL_UPDATE */
    String                         REQUEST_ACTION_APPROVAL_UPDATE     	= "APPROVAL_UPDATE";
    /** ACCOUNT_VIEW */
    String                         REQUEST_ACTION_ACCOUNT_VIEW        	= "ACCOUNT_VIEW";
    /** ACCOUNT_UPDATE */
    String                         REQUEST_ACTION_ACCOUNT_UPDATE		= "ACCOUNT_UPDATE";
    /**
     * Request action name with no doc comment, grouped with the approval and account actions. Like
     * them its value is uppercase with underscores, but it has no matching view action the way
     * APPROVAL and ACCOUNT each have both a VIEW and an UPDATE entry. String comparison is
     * case-sensitive, so draft_request_update would not match this value.
     */
    String                         REQUEST_ACTION_DRAFT_REQUEST_UPDATE	= "DRAFT_REQUEST_UPDATE";
    
    /** "::" */
    String                         REQUESTID_OPERATION_SPLITTER_STR   	= "::";
    /** "@@" */
    String                         REQUESTPROFILE_OPERATION_SPLITTER_STR   	= "@@";

	/** -1L */
	long                           UNKNOWN_ROW_COUNT                  	= -1L;
	
	/** "row" */
    String                         DEFAULT_ROW_PREFIX                 	= "row";
    
    /** ID */
    String                         ID                                 	= "id";
    
    /** "__c" */
    String                         UDF_ATTRIBUTE_SUFFIX               	= "__c";
    /** "_Id__c" */
    String                         UDF_ATTRIBUTE_LOV_ID_SUFFIX        	= "_Id__c";
    
    /** oim_adm_config */
    String                         HELP_TOPIC_ID_ADM_CONFIG              = "oim_adm_config";
    /** oim_adm_config_appinst */
    String                         HELP_TOPIC_ID_ADM_CONFIG_APPINST      = "oim_adm_config_appinst";
    /** oim_adm_config_form */
    String                         HELP_TOPIC_ID_ADM_CONFIG_FORM         = "oim_adm_config_form";
    /** oim_adm_config_lookup */
    String                         HELP_TOPIC_ID_ADM_CONFIG_LOOKUP       = "oim_adm_config_lookup";
    /** oim_adm_evnt */
    String                         HELP_TOPIC_ID_ADM_EVNT                = "oim_adm_evnt";
    /** oim_adm_pol */
    String                         HELP_TOPIC_ID_ADM_POL                 = "oim_adm_pol";
    /** oim_adm_pol_appr */
    String                         HELP_TOPIC_ID_ADM_POL_APPR            = "oim_adm_pol_appr";
    /** oim_adm_pol_atts */
    String                         HELP_TOPIC_ID_ADM_POL_ATTS            = "oim_adm_pol_atts";
    /** oim_adm_pol_pass */
    String                         HELP_TOPIC_ID_ADM_POL_PASS            = "oim_adm_pol_pass";
    /** oim_adm_sysman */
    String                         HELP_TOPIC_ID_ADM_SYSMAN              = "oim_adm_sysman";
    /** oim_adm_sysman_con */
    String                         HELP_TOPIC_ID_ADM_SYSMAN_CON          = "oim_adm_sysman_con";
    /** oim_adm_sysman_conf */
    String                         HELP_TOPIC_ID_ADM_SYSMAN_CONF         = "oim_adm_sysman_conf";
    /** oim_adm_sysman_not */
    String                         HELP_TOPIC_ID_ADM_SYSMAN_NOT          = "oim_adm_sysman_not";
    /** oim_adm_sysman_sched */
    String                         HELP_TOPIC_ID_ADM_SYSMAN_SCHED        = "oim_adm_sysman_sched";
    /** oim_ia_access */
    String                         HELP_TOPIC_ID_IA_ACCESS               = "oim_ia_access";
    /** oim_ia_cust */
    String                         HELP_TOPIC_ID_IA_CUST                 = "oim_ia_cust";
    /** oim_ia_logout */
    String                         HELP_TOPIC_ID_IA_LOGOUT               = "oim_ia_logout";
    /** oim_self_access */
    String                         HELP_TOPIC_ID_SELF_ACCESS             = "oim_self_access";
    /** oim_self_cust */
    String                         HELP_TOPIC_ID_SELF_CUST               = "oim_self_cust";
    /** oim_self_home */
    String                         HELP_TOPIC_ID_SELF_HOME               = "oim_self_home";
    /** oim_self_ia */
    String                         HELP_TOPIC_ID_SELF_IA                 = "oim_self_ia";
    /** oim_self_ia_attasks */
    String                         HELP_TOPIC_ID_SELF_IA_ATTASKS         = "oim_self_ia_attasks";
    /** oim_self_ia_mangusers */
    String                         HELP_TOPIC_ID_SELF_IA_MANGUSERS       = "oim_self_ia_mangusers";
    /** oim_self_ia_orgs */
    String                         HELP_TOPIC_ID_SELF_IA_ORGS            = "oim_self_ia_orgs";
    /** oim_self_ia_orgs_modorgs */
    String                         HELP_TOPIC_ID_SELF_IA_ORGS_MODORGS    = "oim_self_ia_orgs_modorgs";
    /** oim_self_ia_rolecat */
    String                         HELP_TOPIC_ID_SELF_IA_ROLECAT         = "oim_self_ia_rolecat";
    /** oim_self_ia_roles */
    String                         HELP_TOPIC_ID_SELF_IA_ROLES         	 = "oim_self_ia_roles";
    /** oim_self_logout */
    String                         HELP_TOPIC_ID_SELF_LOGOUT             = "oim_self_logout";
    /** oim_self_prof */
    String                         HELP_TOPIC_ID_SELF_PROF               = "oim_self_prof";
    /** oim_self_prof_myac */
    String                         HELP_TOPIC_ID_SELF_PROF_MYAC          = "oim_self_prof_myac";
    /** oim_self_prof_myac_accnt */
    String                         HELP_TOPIC_ID_SELF_PROF_MYAC_ACCNT    = "oim_self_prof_myac_accnt";
    /** oim_self_prof_myac_admrole */
    String                         HELP_TOPIC_ID_SELF_PROF_MYAC_ADMROLE  = "oim_self_prof_myac_admrole";
    /** oim_self_prof_myac_roles */
    String                         HELP_TOPIC_ID_SELF_PROF_MYAC_ROLES    = "oim_self_prof_myac_roles";
    /** oim_self_prof_myaccess_ent */
    String                         HELP_TOPIC_ID_SELF_PROF_MYAC_ENT  	 = "oim_self_prof_myaccess_ent";
    /** oim_self_prof_myinfo */
    String                         HELP_TOPIC_ID_SELF_PROF_MYAC_MYINFO   = "oim_self_prof_myinfo";
    /** oim_self_req */
    String                         HELP_TOPIC_ID_SELF_REQ                = "oim_self_req";
    /** oim_self_req_apprdet */
    String                         HELP_TOPIC_ID_SELF_REQ_APPRDET        = "oim_self_req_apprdet";
    /** oim_self_req_cat */
    String                         HELP_TOPIC_ID_SELF_REQ_CAT            = "oim_self_req_cat";
    /** oim_self_req_pendatt */
    String                         HELP_TOPIC_ID_SELF_REQ_PENDATT        = "oim_self_req_pendatt";
    /** oim_self_req_trkreq */
    String                         HELP_TOPIC_ID_SELF_REQ_TRKREQ         = "oim_self_req_trkreq";
    /** oim_uself_login */
    String                         HELP_TOPIC_ID_USELF_LOGIN               = "oim_uself_login";
    /** oim_uself_reg_oim */
    String                         HELP_TOPIC_ID_USELF_REG_OIM             = "oim_uself_reg_oim";
    /** oim_uself_res_login */
    String                         HELP_TOPIC_ID_USELF_RES_LOGIN           = "oim_uself_res_login";
    /** oim_uself_res_pwd */
    String                         HELP_TOPIC_ID_USELF_RES_PWD            = "oim_uself_res_pwd";
    /** oim_uself_toc */
    String                         HELP_TOPIC_ID_USELF_TOC                 = "oim_uself_toc";
    /** oim_uself_trk_reg */
    String                         HELP_TOPIC_ID_USELF_TRK_REG            = "oim_uself_trk_reg";
    /** oim_self_ia_opentasks */
    String                         HELP_TOPIC_ID_SELF_IA_OPENTASKS        = "oim_self_ia_opentasks";
    // default help topic id
    String                         DEFAULT_HELP_TOPIC_ID                 = HELP_TOPIC_ID_SELF_HOME;

   /** ROLE */
    String                         ENTITY_ROLE                        		= "ROLE";
    /** ORGANIZATION */
    String                         ENTITY_ORGANIZATION                		= "ORGANIZATION";
    /** USER */
    String                         ENTITY_USER                        		= "USER";
	/** ApplicationInstance */
	String                         ENTITY_APPLICATION_INSTANCE        		= "ApplicationInstance";
	/** Entitlement */
	String                         ENTITY_ENTITLEMENT                 		= "Entitlement";
	/** User **/
	String                         ENTITY_User                 				= "User";
	
	/** Role */
	String						   OIMTYPE_ROLE								= "Role";	
	/** Entitlement */
	String						   OIMTYPE_ENTITLEMENT						= "Entitlement";	
	/** Application Instance */
	String						   OIMTYPE_APPLICATONINSTANCE				= "ApplicationInstance";	
	/** User */
	String						   OIMTYPE_USER								= "User";	
	/** Organization */
	String						   OIMTYPE_ORGANIZATION						= "Organization";	
	/** Catalog */
	String						   OIMTYPE_CATALOG							= "Catalog";	
	/** Resource */
	String						   OIMTYPE_RESOURCE							= "Resource";	
	
	/** isPageModified */
	String						   IS_PAGE_MODIFIED							= "isPageModified";	
	
	
	/** Operation and request type mapping */
    Map<String, String>            OPERATION_REQUEST_TYPE_MAP           
    										= new HashMap<String, String>() {
        {
            // The map is built by double-brace initialization: an anonymous subclass of HashMap
            // whose instance initializer runs these put calls once, while the interface's static
            // fields are set up. The keys and values are compile-time constant strings and so are
            // already fixed before this code runs; the order of field declarations does not affect
            // them. Tracing a lookup: get("CREATE") returns create_user, while get("create")
            // returns null, because HashMap matches keys with equals and that comparison is
            // case-sensitive.
            put(OPERATION_CREATE, REQUEST_TYPE_CREATE_USER);
            // Maps MODIFY to modify_user. Only the plain MODIFY operation is a key here;
            // OPERATION_MODIFY_DRAFT_REQUEST_FOR_MODIFY_REQUEST_TYPE and OPERATION_EDIT have no
            // entry, so callers passing either of them get null back from get and must handle that
            // case themselves. Adding a second put with the same key would silently replace the
            // earlier value, because HashMap keeps one value per key.
            put(OPERATION_MODIFY, REQUEST_TYPE_MODIFY_USER);
            // Maps ENABLE to enable_user. The value is always the user form of the request type;
            // account enabling has its own code, enable_account, in REQUEST_TYPE_ENABLE_ACCOUNT,
            // and that code is not reachable through this map, so an account screen cannot use
            // this lookup to find it.
            put(OPERATION_ENABLE, REQUEST_TYPE_ENABLE_USER);
            // Maps DISABLE to disable_user. As with ENABLE, the account variant disable_account
            // stays outside the map. The final modifier on the field fixes only the reference to
            // this map; HashMap itself accepts further put and remove calls, so the entries seen
            // by readers depend on the map not being changed after these five puts.
            put(OPERATION_DISABLE, REQUEST_TYPE_DISABLE_USER);
            // Maps DELETE to delete_user, the last of exactly five entries. The remaining
            // operation names, BULK, VIEW, EDIT, REVOKE, PROVISION and REMOVE, have no key here,
            // so looking any of them up yields null; for example get(OPERATION_VIEW) returns null.
            // A new operation that must resolve to a request type needs its own put line in this
            // block.
            put(OPERATION_DELETE, REQUEST_TYPE_DELETE_USER);
        }
    };
    
    /** Task form dirty */
	String            			 DETAILS_FORM_DIRTY				= "formDirty";
	
	/** Task form saved */
	String            			 DETAILS_FORM_SAVED				= "formSaved";
	
	/**Bulk Error not processed count message */
	String	BULK_ERROR_NOT_PROCESSED_COUNT = "BULK_ERROR_COUNT_NOT_PROCESSED";
	
	/**Bulk Error not processed any item message */
	String	BULK_ERROR_NOT_PROCESSED_ANY_ITEM = "BULK_ERROR_NOT_PROCESSED_ANY_ITEM";
	
	
	/**Sorted by */
	String	SEARCH_SORTEDBY = "SORTEDBY";
	
	/**Sort Order */
	String	SEARCH_SORTORDER = "SORTORDER";
	
	/**Search Start Row */
	String	SEARCH_STARTROW = "STARTROW";
	
	/**Search End Row */
	String	SEARCH_ENDROW = "ENDROW";
	
	
	/**Prepare Commit event raise request event variable*/
	String	PREPARE_COMMIT_RAISE_REQUEST = "raisePrepareCommitRequestEvent";
	
	/**Prepare Commit event raise response event variable*/
	String	PREPARE_COMMIT_RAISE_RESPONSE = "raisePrepareCommitResponseEvent";
	
	/**Prepare Commit submit info key*/
	String	PREPARE_COMMIT_SUBMIT_INFO = "PROVIDE_INFO_SUBMIT";
	
	/**Prepare Commit status key*/
	String	PREPARE_COMMIT_STATUS = "STATUS";
	
	/**Prepare Commit error message key*/
	String	PREPARE_COMMIT_ERROR_MESSAGE = "ERROR_MESSAGE";
	
}
