/*
 * Copies data between an ADF row and a bean that holds both fields annotated with ModelAttr and a
 * free-form name-to-value map. processRow reads a row into the bean: annotated fields first, then
 * every key already present in the map, turning multi-valued JSON text into a MultiValueSet. toRow
 * and toViewRowImpl write the other way, turning booleans into Boolean, collections into
 * multi-value JSON and lookup-backed values into display text plus a companion "_Id__c" attribute.
 * Subclasses steer every conversion by overriding the is...Attribute predicates, which all return
 * false here. Because processRow fills only existing keys, the map must be seeded with names
 * before a row is read.
 */
package oracle.iam.ui.platform.model.common;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import oracle.adf.share.ADFContext;
import oracle.adf.share.logging.ADFLogger;
import oracle.iam.platform.entitymgr.vo.IMultiValueData;
import oracle.iam.platform.entitymgr.vo.IMultiValueDeltaData;
import oracle.iam.platform.entitymgr.vo.MultiValueSet;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.utils.LookupUtils;
import oracle.iam.ui.platform.utils.OIMEOVOUtils;
import oracle.iam.ui.platform.utils.log.LoggerUtils;
import oracle.jbo.Row;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.Timestamp;
import oracle.jbo.server.EntityImpl;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

public class MapModelAdapterBean extends ModelAdapterBean {
    private static final long serialVersionUID = 1L;

    /**
     * Annotated fields per class, shared by all instances so each class is scanned by reflection
     * once; putIfAbsent in getStaticAttrs keeps concurrent first scans from storing two lists for
     * one class.
     */
    private static final ConcurrentHashMap<Class, List<AttributeDef>> attrMap = new ConcurrentHashMap<>();

    /**
     * Dynamic attributes keyed by the bean-side name; created lazily by getAttributeMap, so reads
     * through that getter never see null.
     */
    private Map<String,Object> attributeMap;
    /**
     * Built from the map's keys on the first getModelAttrs call and not rebuilt, so keys added
     * later are not written by toRow or toParamsMap.
     */
    private List<AttributeDef> modelAttrs;
    private List<AttributeDef> staticAttrs;
    /**
     * Transient, so after deserialization this is null until setRow, processRow or toRow runs
     * again.
     */
    protected transient Row row;
    /**
     * Stop class for the reflection walk in getStaticAttrs: fields of ModelAdapterBean and every
     * class below it are scanned, while its superclass and anything above are not.
     */
    private static final Class<?> SUPERCLASS = ModelAdapterBean.class.getSuperclass();
	protected static ADFLogger logger = LoggerUtils.createLogger();
	private String editionOverride;
	private static final List<String> SKIP_ATTRIBUTE_IF_VALUE_NULL = Arrays.asList(
            "lov_ds_approverRole", //ROLE PREFILL DATASOURCE
            "lov_ds_approverUser", //USER PREFILL DATASOURCE
            "lov_ds_certfierRole", //ROLE PREFILL DATASOURCE
            "lov_ds_certifierUser", //USER PREFILL DATASOURCE
            "lov_ds_fullFillMentRole", //ROLE PREFILL DATASOURCE
            "lov_ds_fullFillMentUser"  //USER PREFILL DATASOURCE
    );

    public MapModelAdapterBean() {}

    public MapModelAdapterBean(Row row) {
        super(row);
    }

    public MapModelAdapterBean(Row row, boolean deferChildren) {
        super(row, deferChildren);
    }
    /**
     * Method to determine the MLS Attributes override in the subclass if you have any
     */
    protected boolean isMLSAttribute(String attrName){
        return false;
    }
    /**
     * Method to determine the MR Attributes override in the subclass if you have any
     */
    protected boolean isMRAttribute(String attrName){
        return false;
    }
    /**
     * Method to determine the MVA Attributes override in the subclass if you have any
     */
    protected boolean isMVAAttribute(String attrName){
        return false;
    }
    /**
     * Method to determine the Boolean Attributes override in the subclass if you have any
     */
    protected boolean isBooleanAttribute(String attrName){
        return false;
    }
    /**
     * Method to determine the Date Attributes override in the subclass if you have any
     */
    protected boolean isDateAttribute(String attrName){
        return false;
    }
    /**
     * Method to determine the custom Attributes override in the subclass if you have any
     */
	protected boolean isCustomAttribute(String attrName){
		return false;
	}
    /**
     * Method to determine the lov Attributes override in the subclass if you have any
     */
	protected boolean isLOVAttribute(String attrName){
		return false;
	}

	/**
	 * Default supplies no lookup type; subclasses may return one per attribute.
	 */
	protected String getLookUpType(String attrName){
		return null;
	}
	/**
     * Method to determine the input lov Attributes override in the subclass if you have any
     */
	protected boolean isILOVAttribute(String attrName){
		return false;
	}
	@Override
	protected void processRow(Row row, boolean deferChildren) {
		// Stored first so subclass hooks such as handleNullValue can reach the row through getRow
		// while it is being read.
		setRow(row);
		/**
		 * first let set up the static attributes
		 */
		for (AttributeDef attr : getStaticAttrs()) {
		    // Annotated fields whose name is not a row attribute are skipped rather than read.
		    if (row.getAttributeIndexOf(attr.getName()) == -1) continue;
		    Object value = row.getAttribute(attr.getName());
		    invokeSetter(attr, value);
		}
		/**
		 * Now the second level attributes to be set
		 */
		Set<String> mapAttributeKeys = getAttributeKeys();
		for(String attrName:mapAttributeKeys) {

			String bcAttrName = oimToBCName(attrName);
			int index = row.getAttributeIndexOf(bcAttrName);
			 oracle.jbo.AttributeDef aDef = OIMEOVOUtils.getEntityAttributeDef(row,bcAttrName);
			 // A custom input-LOV attribute is read from its companion named with "_Id__c"
			 // appended to the mapped name instead of from the attribute itself.
			 if(aDef!=null && OIMEOVOUtils.isInputLovAttribute(aDef)&&OIMEOVOUtils.isCustomAttribute(aDef)) {
				 String udfBCAttrName = bcAttrName+"_Id__c";
				 index = row.getAttributeIndexOf(udfBCAttrName);
				 isILOVAttribute(bcAttrName);
				 bcAttrName=udfBCAttrName;

	        }

			// A negative index means the row lacks the attribute (or its companion), and the map
			// entry is left untouched, without even calling handleNullValue.
			if (index >= 0) {

				Object value = row.getAttribute(bcAttrName);
				 // Only attributes that are MVA and neither MLS nor MR are converted; the value is
				 // cast to String, so the row must hold JSON text here.
				 if(!isMLSAttribute(attrName)&&!isMRAttribute(attrName)&& isMVAAttribute(attrName)){

			            IMultiValueData multiValueSet = new MultiValueSet();
			            if(OIMEOVOUtils.isInputLovAttribute(aDef) && !OIMEOVOUtils.isCustomAttribute(aDef)) {
			            	String lookupType = OIMEOVOUtils.getAttributeProperty(aDef, "LookupType");
				            // Input-LOV MVA values arrive as display-value JSON and are mapped
				            // back to backend lookup values in the current locale before being
				            // split into the set. A custom one was read from its companion, which
				            // already holds the backend values.
				            String backendLookupValueJson = LookupUtils.getLookupValueJsonForDisplayValueJson((String)value, lookupType, ADFContext.getCurrent().getLocale());
				            multiValueSet.addAll(OIMEOVOUtils.toListFromMvaJson(backendLookupValueJson, null));
			            }else {
			            	multiValueSet.addAll(OIMEOVOUtils.toListFromMvaJson((String)value, null));
			            }

			            value = multiValueSet;
				 }
				// A null value keeps the map's previous entry and goes to handleNullValue instead;
				// an MVA attribute is never null here because it was replaced by a set.
				if (value != null) {
				    setAttribute(attrName, value);
				} else {
					handleNullValue(attrName);
				}
			}
		}

	}
	/**
	 * Writes this bean back into the row. On create, defaults are applied first so that bean values
	 * overwrite them, and a null bean value leaves the default in place.
	 */
	@Override
	public void toRow(Row row, boolean create, boolean deferChildren) {
        setRow(row);
        if (create)
            populateDefaultValues(row);
		List<AttributeDef> attrs = getStaticAttrs();
        for (AttributeDef attr : attrs) {
            // Fields are written only when updatable, on create as well as on update, unlike the
            // map attributes below.
            if (row.isAttributeUpdateable(row.getAttributeIndexOf(attr.getName()))) {
            	Object attributeValue = invokeGetter(attr.getName());
                row.setAttribute(attr.getName(), attributeValue);
            }
        }
        // Iterates getModelAttrs, which reflects the map keys present when it was first called.
        for (AttributeDef attr : getModelAttrs()) {
            String attrName = attr.getName();
            String bcAttrName = oimToBCName(attrName);
            // This one mapped name is redirected to the row attribute "userManager".
            if(bcAttrName.compareTo("usr_manager_key") == 0){
                bcAttrName = "userManager";
            }
            int index = row.getAttributeIndexOf(bcAttrName);

            // On create, read-only attributes are still written so a new row receives its initial
            // values; on update they are skipped.
            if (!create && !row.isAttributeUpdateable(index))
                continue;



            Object attributeValue = getAttributeMap().get(attrName);

            // A missing boolean becomes "N", which convertBackendValueToBoolean turns into false,
            // so boolean attributes are always written.
            if (attributeValue == null &&  isBooleanAttribute(attrName)){
                attributeValue = "N";
            }

            if (attributeValue != null) {

            	//Converting FF Boolean String to Boolean
                 if(isBooleanAttribute(attrName)){
                    String attributeStringValue = attributeValue.toString();
                    // For example "Y" or "1" becomes true, while "N" or "0" becomes false.
                    attributeValue = convertBackendValueToBoolean(attributeStringValue);
                 }

                 oracle.jbo.AttributeDef aDef = OIMEOVOUtils.getEntityAttributeDef(row,bcAttrName);

                 // An MVA value must be a Collection at this point; its elements are turned into
                 // JSON using the row's attribute definition.
                 if(isMVAAttribute(attrName)){

                	 //Converting the list to MVA JSON object
                	 attributeValue = OIMEOVOUtils.toMvaJsonFromList(new ArrayList<Object>((Collection<Object>)attributeValue), aDef);


         			if(OIMEOVOUtils.isInputLovAttribute(aDef)){


						 // Only view rows are handled, because the lookup code comes from the view
						 // object; the companion receives the backend JSON and the attribute
						 // itself receives the display JSON for the current locale.
						 if(row instanceof ViewRowImpl)
						 {
		        			ViewRowImpl vRow = (ViewRowImpl)row;
		        			String lookupType = OIMEOVOUtils.getLookUpCode(vRow.getViewObject(), bcAttrName);

		        			String udfBCAttrName = bcAttrName+"_Id__c";
		        			int indexOfId = row.getAttributeIndexOf(udfBCAttrName);
		        			Object lookupId = attributeValue;
		        			row.setAttribute(indexOfId, lookupId);

		        			String backendValueJson = attributeValue.toString();
		        			String displayValueJson = LookupUtils.getLookupDisplayValueJsonForValueJson(backendValueJson, lookupType, ADFContext.getCurrent().getLocale());
		        			attributeValue = displayValueJson;
						 }
					}

                 }

                 // Single-valued custom input-LOV: the companion gets the raw value and the
                 // attribute gets its lookup meaning, which is null if the value is not a key of
                 // the lookup map. The continue skips the generic write below, so rows that are
                 // not view rows get nothing written.
                 if(!isMVAAttribute(attrName) && OIMEOVOUtils.isInputLovAttribute(aDef)&&OIMEOVOUtils.isCustomAttribute(aDef)){

        			if(row instanceof ViewRowImpl)
        			{
	        			ViewRowImpl vRow = (ViewRowImpl)row;
	        			String lookupType = OIMEOVOUtils.getLookUpCode(vRow.getViewObject(), bcAttrName);

						String udfBCAttrName = bcAttrName+"_Id__c";
	        			int indexOfId = row.getAttributeIndexOf(udfBCAttrName);
	        			Object lookupId = attributeValue;
	        			row.setAttribute(indexOfId, lookupId);

						Map<String, String> lookupValues = LookupUtils.getLookupValues("*", lookupType);
	        			attributeValue = lookupValues.get(attributeValue.toString());
	        			row.setAttribute(index, attributeValue);
					}
					continue;

                 }else if(OIMEOVOUtils.isDropDown(aDef)&&OIMEOVOUtils.isCustomAttribute(aDef)){

					 if(row instanceof ViewRowImpl)
					 {
						 ViewRowImpl vRow = (ViewRowImpl) row;
						 String lookupType = OIMEOVOUtils.getLookUpCode(vRow.getViewObject(), bcAttrName);
						 Map<String, String> lookupValues = LookupUtils.getLookupValues("*", lookupType);
						 attributeValue = lookupValues.get(attributeValue.toString());
						 row.setAttribute(bcAttrName, attributeValue);
					 }
					 continue;
				 }

				 // Every other attribute is written directly under its mapped name.
				 row.setAttribute(bcAttrName, attributeValue);

            }
        }
	}

	/**
	 * Fills a row of a programmatic view object; vo must be an OIMProgrammaticVO because of the
	 * casts. Unlike toRow, this walks the current map keys rather than getModelAttrs and performs
	 * no updatability checks.
	 */
	@Override
	public void toViewRowImpl(ViewObjectImpl vo, ViewRowImpl vr) {
		 	List<AttributeDef> attrs = getStaticAttrs();
	        for (AttributeDef attr : attrs) {
	            Object value = invokeGetter(attr.getName());
	            int index = vo.getAttributeIndexOf(attr.getName());
	            ((OIMProgrammaticVO)vo).populateAttribute(vr, index, value);

	        }
            for(String attrName:getAttributeKeys()){

            	 String bcAttrName = oimToBCName(attrName);
            	 // This string, not the object, is what gets written for attributes that are
            	 // neither dates nor MVA; if it stays null, nothing is written.
            	 String attributeValueString = null;
                 Object attributeValue = getAttributeMap().get(attrName);

                 if (attributeValue == null &&  isBooleanAttribute(attrName)){
                     attributeValue = "N";
                 }

                 if (attributeValue != null) {

                 	//Converting FF Boolean String to Boolean
                 	if(isBooleanAttribute(attrName)){
                 		String attributeStringValue = attributeValue.toString();
                 		attributeValue = convertBackendValueToBoolean(attributeStringValue);
                 	}
                     else if(isMLSAttribute(attrName)){
                         // An MLS map holds values under keys, and only the entry under "base" is
                         // written; a value that is not a map passes through unchanged.
                         if(attributeValue instanceof Map<?, ?>){
                             Map<String,Object> mlsMap = (HashMap<String,Object>)attributeValue;
                             attributeValue = mlsMap.get("base");
                         }

                     } else if(isMRAttribute(attrName)){
                         if(attributeValue instanceof Map<?,?>){
                             Map<String,Object> mr = (HashMap<String,Object>)attributeValue;
                             attributeValue = mr.get("base");

                         }

                     }

                     else if(isMVAAttribute(attrName)){

                		 // Delta data is not converted: it is logged and written as the object
                		 // itself.
                		 if(attributeValue instanceof IMultiValueDeltaData){
                     		logger.warning("MVADeltaData not supported.");

                     	}else{
                     		attributeValueString = attributeValue.toString();
                     		if(attributeValue instanceof Collection<?>){
                     			attributeValue = OIMEOVOUtils.toMvaJsonFromList(new ArrayList<Object>((Collection<Object>)attributeValue), null);
                     		}
                     	}
                         // Input-LOV MVA: the companion gets the backend JSON and the attribute
                         // gets the display JSON; on any exception it is logged and the attribute
                         // keeps its backend JSON.
                         if(OIMEOVOUtils.isInputLovAttribute(vo, bcAttrName)){

                         	String lookupType = OIMEOVOUtils.getLookUpCode(vo, bcAttrName);
                         	try{
                         		String udfBCAttrName = bcAttrName+"_Id__c";
                         		int indexOfIdAttr = vr.getAttributeIndexOf(udfBCAttrName);

                         		String backendValueJson = attributeValue.toString();
                         		String displayValueJson = LookupUtils.getLookupDisplayValueJsonForValueJson(backendValueJson, lookupType, ADFContext.getCurrent().getLocale());
                         		((OIMProgrammaticVO)vo).populateAttribute(vr, indexOfIdAttr, backendValueJson);
                         		attributeValue = displayValueJson;
                         	}catch(Exception e){
                         		logger.severe(e);
                         	}
                         }

                	}else if(!isMVAAttribute(attrName) && OIMEOVOUtils.isInputLovAttribute(vo, bcAttrName)&&OIMEOVOUtils.isCustomAttribute(vo, bcAttrName)){
                		String lookupType = OIMEOVOUtils.getLookUpCode(vo, bcAttrName);
                		getLookUpType(attrName);
                		try{
                    		String udfBCAttrName = bcAttrName+"_Id__c";
                    		int indexOfIdAttr = vr.getAttributeIndexOf(udfBCAttrName);

                    		((OIMProgrammaticVO)vo).populateAttribute(vr, indexOfIdAttr, attributeValue);
                    		Map<String, String> lookupValues = LookupUtils.getLookupValues("*", lookupType);

                			attributeValue = lookupValues.get(attributeValue.toString());
                    	}catch(Exception e){
                    		logger.severe(e);
                    	}

                   }
                     // Recomputed after conversion so the string matches the converted value, e.g.
                     // Boolean true becomes "true".
                     if(attributeValue!=null){
                         attributeValueString = attributeValue.toString();
                     }
                 }

                 int index = vo.getAttributeIndexOf(bcAttrName);
                 if(index>=0){
                	 if(attributeValue!=null){

                     	// Dates and MVA values keep their object types; all other attributes are
                     	// written as strings.
                     	if(isDateAttribute(attrName) || isMVAAttribute(attrName)){

                     		((OIMProgrammaticVO)vo).populateAttribute(vr, index, attributeValue);

                     	}else{

                     		((OIMProgrammaticVO)vo).populateAttribute(vr, index, attributeValueString);

                     	}

                     }

                 }





            }

	}

	@Override
	public Map toParamsMap(String... paramNames) {
		// Only the requested names are included. A name that matches both a field and a map key
		// ends up with the map's value when it is non-null, because the map loop runs second.
		// Unmatched names are absent.
		Map params = new HashMap();
        for (AttributeDef attr : getStaticAttrs()) {
            for (String paramName : paramNames) {
                // Null values are left out of the map.
                if (attr.getName().equals(paramName)) {
                    Object value = invokeGetter(attr.getName());
                    if (value != null) {
                    	params.put(paramName, value);
                    }
                }
            }
        }
        for (AttributeDef attr : getModelAttrs()) {
            for (String paramName : paramNames) {
                if (attr.getName().equals(paramName)) {
                    Object value = getAttributeMap().get(attr.getName());
                    if (value != null) {
                    	params.put(paramName, value);
                    }
                }
            }
        }
		return params;
	}

	@Override
	protected List<AttributeDef> getModelAttrs() {
        // The type of each entry is taken from its current value's class, or null when the value
        // is null; the list is computed once.
        if (modelAttrs == null) {
            modelAttrs = new ArrayList<>();
            for (String attrName : getAttributeMap().keySet()) {
                Object attribute = getAttributeMap().get(attrName);
                if (attribute == null) {
                    modelAttrs.add(new AttributeDef(attrName, null));
                } else {
                    modelAttrs.add(new AttributeDef(attrName, attribute.getClass()));
                }
            }
        }
        return modelAttrs;
	}

    protected List<AttributeDef> getStaticAttrs() {
        if (staticAttrs == null) {
            staticAttrs = new ArrayList<>();
            // Walks from the runtime class upward, so subclass fields come before inherited ones
            // in the result.
            for (Class c = getClass(); c != SUPERCLASS; c = c.getSuperclass()) {
                if (attrMap.containsKey(c)) {
                    staticAttrs.addAll(attrMap.get(c));
                } else {
                    Field[] fields = c.getDeclaredFields();
                    List<AttributeDef> classAttrs = new ArrayList<>();
                    for (Field field : fields) {
                        if (field.getAnnotation(ModelAttr.class) != null) {
                            classAttrs.add(new AttributeDef(field.getName(), field.getType()));
                        }
                    }
                    // If another thread stored a list first, that list is used, so every instance
                    // shares one list per class.
                    List<AttributeDef> existing = attrMap.putIfAbsent(c, classAttrs);
                    if (existing != null) classAttrs = existing;
                    staticAttrs.addAll(classAttrs);
                }
            }
        }
        return staticAttrs;
    }
	public void setAttributeMap(Map<String,Object> attributeMap) {
		this.attributeMap = attributeMap;
	}

	public Map<String,Object> getAttributeMap() {
		// Created lazily so callers never see null; setAttributeMap may replace it wholesale.
		if(attributeMap==null)
		{
			attributeMap = new HashMap<String, Object>();
		}
		return attributeMap;
	}

	public void setAttribute(String key,Object value)
	{
		// Adds or replaces the entry under the bean-side name; it does not touch the row.
		getAttributeMap().put(key, value);
	}

	protected Object getCastedValue(Object value,String oimDataType){

		Object castedValue = null;

		// Returns null for a null value, a null type or a value whose text is empty. For example
		// ("42","number") gives Long 42, while ("abc","int") or (" 42","long") throws
		// OIMRuntimeException. "date" unwraps jbo Date and Timestamp, "string" trims, and unknown
		// types pass through unchanged.
		if(value!=null&&oimDataType!=null &&!value.toString().isEmpty()){
			if(oimDataType.equalsIgnoreCase("number")||oimDataType.equalsIgnoreCase("long")){
				//Type is Number
				try{
					castedValue = new Long(value.toString());

				}catch(NumberFormatException ex){
					throw new OIMRuntimeException("Cannot cast " + value + " from " + oimDataType + " to Long");
				}catch(Exception e){
					throw new OIMRuntimeException("Error in casting " + value + " from " + oimDataType + " to Long");
				}
			}else if(oimDataType.equalsIgnoreCase("integer")|| oimDataType.equalsIgnoreCase("int")||oimDataType.equalsIgnoreCase("short")){
				 try{
					 castedValue = new Integer(value.toString());

				 }catch(NumberFormatException ex){
					 throw new OIMRuntimeException("Cannot cast " + value + " from " + oimDataType + " to Integer");
				 }catch(Exception e){
					 throw new OIMRuntimeException("Error in casting " + value + " from " + oimDataType + " to Integer");
				 }
			}else if(oimDataType.equalsIgnoreCase("float")|| oimDataType.equalsIgnoreCase("double")){
			try{
				castedValue = new Double(value.toString());

			}catch(NumberFormatException ex){
				throw new OIMRuntimeException("Cannot cast " + value + " from " + oimDataType + " to Double");
			}catch(Exception e){
				throw new OIMRuntimeException("Error in casting " + value + " from " + oimDataType + " to Double");
			}
			}else if(oimDataType.equalsIgnoreCase("date")){
				if(value instanceof oracle.jbo.domain.Date){
					Date jboDate = (Date)value;
					castedValue = jboDate.getValue();
				}else if(value instanceof oracle.jbo.domain.Timestamp){
					Timestamp jboDateTime = (Timestamp)value;

					castedValue = jboDateTime.getValue();
				}else{

					castedValue = value;
				}

			}else if(oimDataType.equalsIgnoreCase("boolean")){
				// Non-Boolean values are parsed with Boolean.valueOf, so only "true" in any case
				// yields true; "Y" yields false here, unlike convertBackendValueToBoolean.
				if(value!=null&&!(value instanceof Boolean)){
					castedValue = Boolean.valueOf(value.toString());
				}else{
					castedValue = value;
				}
			}else if(oimDataType.equalsIgnoreCase("string")){

				String valueString;
				if(value instanceof String){
					valueString = (String)value;
				}else{
					valueString = value.toString();
				}
				castedValue = valueString.trim();

			}else{
				castedValue = value;
			}
	        }
		return castedValue;
	}

	protected static Boolean convertBackendValueToBoolean(String attributeStringValue){

		// True for "Y" or "y", "1", uppercase "T", or "true" in any case; anything else, including
		// null, gives false.
		return "Y".equalsIgnoreCase(attributeStringValue)||"1".equals(attributeStringValue)||"T".equals(attributeStringValue)||Boolean.valueOf(attributeStringValue);

	}

	public Set<String> getAttributeKeys(){

		// Returns a copy, so callers may modify it without affecting the map.
		Set<String> attributeKeys = new HashSet<String>();
		attributeKeys.addAll(getAttributeMap().keySet());
		return attributeKeys;
	}

	protected boolean isXEEnabled()
	{
		// The edition is compared case-sensitively against the editionOverride system property,
		// read once per instance; when the property is unset the edition is "ee", so isEEnabled is
		// true.
		if(getEditionOverride().equals("xe")){
            return true;
        }
		return false;

	}
	protected boolean isFAEnabled()
	{

        if(getEditionOverride().equals("fa")){
            return true;
        }

		return false;

	}
	protected boolean isEEnabled()
	{
        if(getEditionOverride().equals("ee")){
            return true;
        }

		return false;

	}

	private String getEditionOverride(){
		if(this.editionOverride == null){
			this.editionOverride = System.getProperty("editionOverride");
	        if(this.editionOverride == null){
	        	this.editionOverride = "ee";
	        }
		}
		return this.editionOverride;
	}


    /**
     * Copies entity default values into a view row, converting defaults of custom input-LOV
     * attributes to their lookup meaning. A null row is a no-op, and rows that are not view rows
     * are left unchanged.
     */
    protected void populateDefaultValues(Row row) {

		if (row == null) {
			return;
		}
		if (row instanceof ViewRowImpl) {

			ViewRowImpl vRow = (ViewRowImpl) row;
			ViewAttributeDefImpl[] attrDefs = (ViewAttributeDefImpl[]) vRow.getViewObject().getAttributeDefs();

			for (ViewAttributeDefImpl attrDef : attrDefs) {

				if (attrDef.getEntityAttributeDef() != null) {

					Object defValue = attrDef.getEntityAttributeDef().getDefaultValue();

					if (defValue != null) {

						String bcAttrName = attrDef.getEntityAttributeDef().getName();

						ViewObject vo = vRow.getViewObject();

						if (OIMEOVOUtils.isInputLovAttribute(vo, bcAttrName) && OIMEOVOUtils.isCustomAttribute(vo, bcAttrName)) {

							defValue = OIMEOVOUtils.getLookupMeaning(vo, bcAttrName, defValue);

						}
						row.setAttribute(attrDef.getIndex(), defValue);
					}
				}
			}

		} else if (row instanceof EntityImpl) {
			EntityImpl eRow = (EntityImpl) row;

		}

	}


	/**
	 * Same defaulting as above, but written through the programmatic view object's
	 * populateAttribute instead of setAttribute.
	 */
	private void populateDefaultValues(ViewObjectImpl vo, ViewRowImpl vr)
	{
		if(vr == null) {
			return;
		}
		if(vr instanceof ViewRowImpl ) {
			ViewAttributeDefImpl[] attrDefs = (ViewAttributeDefImpl[])vr.getViewObject().getAttributeDefs();

			for (ViewAttributeDefImpl attrDef :attrDefs){

				if (attrDef.getEntityAttributeDef() != null) {

					Object defValue = attrDef.getEntityAttributeDef().getDefaultValue();

					if (defValue != null) {

						String bcAttrName = attrDef.getEntityAttributeDef().getName();

						if(OIMEOVOUtils.isInputLovAttribute(vo, bcAttrName)&&OIMEOVOUtils.isCustomAttribute(vo, bcAttrName)) {

							defValue = OIMEOVOUtils.getLookupMeaning(vo, bcAttrName, defValue);

						}

						((OIMProgrammaticVO) vo).populateAttribute(vr, attrDef.getIndex(), defValue);
					}
				}
			}
		}
	}
	@Override
	protected Object getAttributeValue(String attributeName) {
		// Reads only the map; annotated fields are not consulted.
		return getAttributeMap().get(attributeName);
	}
	@Override
	protected String oimToBCName(String original) {
		String convertedBCName = original;
		// Custom attributes get "__c" appended before the base mapping; for example "dept" is
		// mapped as "dept__c".
		if(isCustomAttribute(original)){
            convertedBCName = super.oimToBCName(original+ "__c");
        }else{
        	convertedBCName = super.oimToBCName(original);
        }
		return convertedBCName;
	}
	/**
	 * Method to set the current row object referenced
	 */
	public void setRow(Row row) {
		this.row = row;
	}
	/**
	 * Method to retrieve the current row object
	 */
	public Row getRow() {
		return this.row;
	}
	/**
	 * Hook called for attributes whose row value is null; does nothing by default.
	 */
	protected void handleNullValue(String attrName) {

	}
}
