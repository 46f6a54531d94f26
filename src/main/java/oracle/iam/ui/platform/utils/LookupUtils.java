package oracle.iam.ui.platform.utils;

import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.tcResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.model.common.OIMClientFactory;

public class LookupUtils {
	
	public static Map<String, String> getLookupValues(String searchValue, String lookupCode, Locale locale){
		Map<String, String> filterMap = new HashMap<String, String>();
		// This filters on the decoded meaning, so searchValue is compared with display text, not
		// with the code key.
		filterMap.put("Lookup Definition.Lookup Code Information.Decode", searchValue);
		try {
			return getLookupCodeValues(lookupCode, filterMap, locale);
		} catch (RequestServiceException e) {
			throw new OIMRuntimeException(e);
		}		 
	}
	
	public static Map<String, String> getLookupValues(String searchValue, String lookupCode){
		return getLookupValues(searchValue, lookupCode, null);
	}
	
	public static Map<String, String> getLookupValuesFilteredByCodeKey(String searchValue, String lookupCode, Locale locale){
		Map<String, String> lookupValues = new HashMap<String, String>();
		tcLookupOperationsIntf lookupOperations = OIMClientFactory.getLookupOperations();
		String lookupValueDecoded = "";
		try {
			// One lookup by code key. The returned map always holds exactly one entry, keyed by
			// searchValue.
			lookupValueDecoded = lookupOperations.getDecodedValueForEncodedValue(lookupCode, searchValue);
			lookupValues.put(searchValue, lookupValueDecoded);
			return lookupValues;
			  
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}		
	}
	
	public static Map<String, String> getLookupValuesFilteredByCodeKey(String searchValue, String lookupCode){
		return getLookupValuesFilteredByCodeKey(searchValue, lookupCode, null);
	}
	
	/**
	 * 
	 * @param lookupCode
	 * @param filterMap Uses dataset filter format e.g. 'Lookup Definition.Lookup Code Information.Code Key' to match exact value and 'Lookup Definition.Lookup Code Information.Decode' to match meaning
	 * @param locale
	 * @return
	 */
	private static Map<String, String> getLookupCodeValues(String lookupCode, Map<String, String> filterMap, Locale locale) throws RequestServiceException{
		Map<String, String> lookupValues = new HashMap<String, String>();
		tcLookupOperationsIntf lookupOperations = OIMClientFactory.getLookupOperations();
		try {
			tcResultSet rs;
			rs = lookupOperations.getLookupValues(lookupCode, filterMap, locale);
			int rowCount = rs.getRowCount();
			// Rows go into a HashMap keyed by code key. A repeated code key keeps the later row's
			// value, and the map's iteration order is unspecified.
			for (int rownum=0; rownum<rowCount; rownum++){
				rs.goToRow(rownum);
				String lookupValue = rs.getStringValue("Lookup Definition.Lookup Code Information.Code Key");
				String lookupValueDecoded = rs.getStringValue("Localized Decoded Value");				
				lookupValues.put(lookupValue, lookupValueDecoded);
			}
			return lookupValues;
			  
		} catch (Exception e) {
			throw new OIMRuntimeException(e);
		}		
	}
	
	public static String getCodeFromValue(String lookupType, String value){
		
		if (lookupType == null || value == null)
			return null;
		
		String code = null;
		
		//We need to iterate through the Map for the associated value and get the code corresponding to the value.
		Map<String, String> lookupValues = getLookupValues("*", lookupType);
		
		Set<String> keys = lookupValues.keySet();
		for (String key : keys){
			String meaning = lookupValues.get(key);
			if (meaning.equals(value))
			{
				code = key;
				break;
			}
		}
		
		return code;
	}
	
	
	/**
	 * Get a display value JSON corresponding to the backend value JSON 
	 * @param backendValueJson
	 * @param lookupCode
	 * @param locale
	 * @return display value JSON
	 */
	public static String getLookupDisplayValueJsonForValueJson(String backendValueJson, String lookupCode, Locale locale) {
		List<String> selectedBackendValues = OIMEOVOUtils.toListFromMvaJson(backendValueJson, "LOV");
		List<String> displayValues = new ArrayList<String>();
		
		// Display values keep the order of the backend values in the input JSON.
		for (String selectedBackendValue : selectedBackendValues) {

			// Get lookup display values for the selected backend value from OIM
			Map<String, String> selLookupValues = getLookupValuesFilteredByCodeKey(selectedBackendValue, lookupCode, locale);
			
			if(selLookupValues != null && !selLookupValues.isEmpty()) {

				// Keep only the display value
				displayValues.add(selLookupValues.get(selectedBackendValue));
			}
		}
		return OIMEOVOUtils.toMvaJsonFromList(displayValues, null);
	}
	
	/**
	 * Get a backend value JSON corresponding to the display value JSON 
	 * @param displayValueJson
	 * @param lookupCode
	 * @param locale
	 * @return backend value JSON
	 */
	public static String getLookupValueJsonForDisplayValueJson(String displayValueJson, String lookupCode, Locale locale) {
		List<String> selectedDisplayValues = OIMEOVOUtils.toListFromMvaJson(displayValueJson, "LOV");
		List<String> backendValues = new ArrayList<String>();
		
		for (String selectedDisplayValue : selectedDisplayValues) {

			// Get lookup backend values for the selected display value from OIM
			Map<String, String> selLookupValues = getLookupValues(selectedDisplayValue, lookupCode, locale);
			
			if(selLookupValues != null && !selLookupValues.isEmpty()) {

				// Keep only the first lookup key
				String backendValue = selLookupValues.keySet().iterator().next();
				backendValues.add(backendValue);
			}
		}
		return OIMEOVOUtils.toMvaJsonFromList(backendValues, null);
	}
	

	/**
	 * Get a map of backend value JSON and its corresponding display value JSON
	 * @param backendValueJson
	 * @param lookupCode
	 * @param locale
	 * @return map backend value JSON to display value JSON
	 */
	public static Map<String, String> getLookupDisplayValuesForValueJson(String backendValueJson, String lookupCode, Locale locale){
		String displayValueJson = getLookupDisplayValueJsonForValueJson(backendValueJson, lookupCode, locale); 
		
		Map<String, String> lookupValues =  new HashMap<String, String>();
		// The single entry is keyed by the whole backend JSON string, not by the individual values
		// in it.
		lookupValues.put(backendValueJson, displayValueJson);
		 
		return lookupValues;
	}
	
	/**
	 * Get a map of backend value JSON and its corresponding display value JSON
	 * @param displayValueJson
	 * @param lookupCode
	 * @param locale
	 * @return map backend value JSON to display value JSON
	 */
	public static Map<String, String> getLookupValuesForDisplayValueJson(String displayValueJson, String lookupCode, Locale locale){
		String backendValueJson = getLookupValueJsonForDisplayValueJson(displayValueJson, lookupCode, locale); 
		
		Map<String, String> lookupValues =  new HashMap<String, String>();
		// The key is the computed backend JSON, and the value is the caller's original display
		// JSON.
		lookupValues.put(backendValueJson, displayValueJson);
		 
		return lookupValues;
	}
}
