package oracle.iam.ui.platform.model.common;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.utils.OIMEOVOUtils;
import oracle.iam.ui.platform.utils.log.LogLocation;
import oracle.iam.ui.platform.utils.log.LoggerUtils;
import oracle.jbo.Row;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;

/**
 * Each MAB represents an entity in OIM. This class
 * encapsulates the data and is rendered by the model framework.
**/

public abstract class ModelAdapterBean implements Serializable {
   private static final long serialVersionUID = 1L;
  

   private static ADFLogger logger = LoggerUtils.createLogger();
   private static final LogLocation ll = new LogLocation();
   /**
    * Stops the field scan in getModelAccessorAttrs at the parent of this class, so fields declared
    * on ModelAdapterBean itself are still scanned, while its superclass and anything above it are
    * not.
    */
   private static final Class<?> SUPERCLASS = ModelAdapterBean.class.getSuperclass();
  
   /**
    * Built lazily on first call to getModelAccessorAttrs and then reused for the life of the
    * instance; null means not yet computed.
    */
   private List<AccessorEntry> modelAccessorAttrs = null;
   
   
   /*
    * modifiedAtrributes is the name of attributes which is modified from the UI prior to submit.
    * Since, isChanged will return false even though modification happened in UI using UI callback
    * and the check here using a BC ViewRow.
    * modifiedAtrributes will be used to find the modified attributes for call back happened from the UI.
    * 
    */
   private List<String> uiModifiedAtrributes = new ArrayList<String>();

  
   /**
    * Map identifier holds all the Primary Keys in it. Key is the Primary Key
    * name and value is the Primary Key value in Object form. This can be empty
    * when MAB is not yet in database. 
    */
   private Map<String, Serializable> identifier = new HashMap<String, Serializable>();

   /**
    * Default constructor.
    */
   protected ModelAdapterBean() {
   }

   /**
    * Creates an instance of <code>ModelAdapterBean</code>. One can use this
    * method to create a MAB children so that further processing of such object
    * is done into lazily loaded children.
    *
    * @param row
    *              the row to populate attribute values from.
    */
   protected ModelAdapterBean(final Row row) {
       // Calls the abstract processRow from the constructor, so a subclass override runs before
       // that subclass's own field initializers and constructor body have run.
       this.processRow(row, false);
   }

   protected ModelAdapterBean(final Row row, final boolean strict) {
       this.processRow(row, strict);
   }

   /**
    * This method must be overridden in the subclasses to define the model
    * attributes in model adapter bean.
    * @param row
    *          that would be processed to get values for instance variables.
    * @param strict
    *          the processing flag passed by the constructor.
    */
   protected abstract void processRow(final Row row, final boolean strict);

   
   /**
    * Default implementation of toRow() call.
    * @param row
    *          to populate instance variables to.
    * @param strict
    *          whether the identifier is handled strictly or not.
    */
   public void toRow(final Row row, final boolean strict) {
       // Passes false as the third flag, so this overload behaves like the three-argument toRow
       // with its extra processing off.
       this.toRow(row, strict, false);
   }

   
   /**
    * Using the Row object being passed to this method, convert the Serializable
    * Model Object to a row object.
    * @param viewObject
    * 			the target ViewObject
    * @param viewRow
    * 			A pointer to the row object
    */
   public abstract void toViewRowImpl(final ViewObjectImpl viewObject,
   		final ViewRowImpl viewRow);

   /**
    * Gets the parameters for onstructing primary key for the row
    * @param leadPKOnly Leading PK to check
    * @return Map of params
    */
   public abstract Map toParamsMap(String... leadPKOnly);

   /**
    * Gets a collection of all model attrs for this class
    * @return the model attrs
    */
   protected abstract List<AttributeDef> getModelAttrs();

   /**
    * Name and type of one field marked with ModelAccessorAttr, as collected by
    * getModelAccessorAttrs.
    */
   protected static class AccessorEntry implements Serializable {
       private static final long serialVersionUID = 1L;

       protected String name;
       protected Class type;

       protected AccessorEntry(final String name, final Class type) {
           super();
           this.name = name;
           this.type = type;
       }

   }

 
   /**
    * Transfer <code>ModelAdapterBean</code> object values to Entity Object
    * Row object as per the model adapter bean model.
    * @param row
    *          to populate model attribute values into.
    * @param strict
    *          whether the identifier needs to be handled strictly or not.
    * @param deferChildren
    *          an additional processing flag; false by default.
    */
   public abstract void toRow(final Row row, final boolean strict,
           final boolean deferChildren);

   /**
    * Gets the <code>List</code> of model accessor attributes corresponding to
    * this model adapter bean class.
    * @return the list of model accessor attributes of this
    *         <code>ModelAdapterBean</code>.
    */
   protected List<AccessorEntry> getModelAccessorAttrs() {
       // Not synchronized, so two threads making the first call at once can each build a list and
       // one replaces the other.
       if (modelAccessorAttrs == null) {
           modelAccessorAttrs = new ArrayList<AccessorEntry>();

           // Walks from the runtime class up the hierarchy, so subclass fields come before
           // inherited ones in the result.
           for (Class<?> clazz = this.getClass(); (clazz != SUPERCLASS); clazz = clazz
                   .getSuperclass()) {
               final Field[] fields = clazz.getDeclaredFields();
               for (Field field : fields) {
                   final ModelAccessorAttr annotation =
                           field.getAnnotation(ModelAccessorAttr.class);
                   if (annotation != null) {
                       final String annotationName = annotation.name();
                       String fName = "";
                       // An empty annotation name means the Java field name is used instead; for
                       // example a field named groups with no name becomes the entry "groups".
                       if (!annotationName.equals("")) {
                           fName = annotationName;
                       } else {
                           fName = field.getName();
                       }
                       modelAccessorAttrs.add(new AccessorEntry(fName, annotation.type()));
                   }
               }
           }
       }
       return modelAccessorAttrs;
   }

   /**
    * Invokes the setter method of an attribute name.
    * @param attrDef
    *            the <code>AttributeDef</code> reference whose corresponding
    *            setter is to be invoked.
    * @param value
    *            the value to be applied to the attribute.
    */
   protected void invokeSetter(final AttributeDef attrDef, final Object value) {
       // The setter is looked up by exact parameter type, so a setter taking a supertype or a
       // boxed or primitive variant of getJavaType() is not found and a runtime exception is
       // thrown.
       final String setterName = getSetterMethodName(attrDef.getName());
       Method setterMethod;
       try {
           setterMethod =
                   this.getClass().getMethod(setterName, new Class[] { attrDef.getJavaType() });
       } catch (NoSuchMethodException e) {
           logger.logp(ADFLogger.ERROR, ll.getCn(), ll.getMn(), e.getMessage(), e);
           throw new OIMRuntimeException(e.getMessage(), e);
       }
       try {
           final String paramTypeName = setterMethod.getParameterTypes()[0].toString();
           // A null value is skipped for long and boolean parameters, because reflective invoke
           // cannot unbox null into a primitive; the field keeps its current value. Other
           // primitive types such as int are not covered by this check.
           if (!(value == null && (paramTypeName.equals("long") || paramTypeName
                   .equals("boolean")))) {
               setterMethod.invoke(this, new Object[] { value });
           }
       } catch (IllegalAccessException e) {
           logger.logp(ADFLogger.ERROR, ll.getCn(), ll.getMn(), e.getMessage(), e);
           throw new OIMRuntimeException(e.getMessage(), e);
       } catch (InvocationTargetException e) {
           logger.logp(ADFLogger.ERROR, ll.getCn(), ll.getMn(), e.getMessage(), e);
           throw new OIMRuntimeException(e.getMessage(), e);
       }
   }

   /**
    * Invokes the setter method of an attribute name.
    * @param attrName
    *            the name of the attribute whose setter is to be invoked.
    * @param value
    *            the value to be applied to the attribute.
    */
   protected void invokeSetter(final String attrName, final List value) {
       final String setterName = getSetterMethodName(attrName);
       Method setterMethod;
       try {
           // Only a setter declared with a java.util.List parameter matches; a setter taking
           // ArrayList or Collection is not found.
           setterMethod = this.getClass().getMethod(setterName, new Class[] { List.class });
       } catch (NoSuchMethodException e) {
           logger.logp(ADFLogger.ERROR, ll.getCn(), ll.getMn(), e.getMessage(), e);
           throw new OIMRuntimeException(e.getMessage(), e);
       }
       try {
           setterMethod.invoke(this, new Object[] { value });
       } catch (IllegalAccessException e) {
           logger.logp(ADFLogger.ERROR, ll.getCn(), ll.getMn(), e.getMessage(), e);
           throw new OIMRuntimeException(e.getMessage(), e);
       } catch (InvocationTargetException e) {
           logger.logp(ADFLogger.ERROR, ll.getCn(), ll.getMn(), e.getMessage(), e);
           throw new OIMRuntimeException(e.getMessage(), e);
       }
   }

   /**
    * Invokes the getter method of an attribute name.
    * @param attrName
    *            the name of the attribute whose getter is to be invoked.
    */
   protected Object invokeGetter(final String attrName) {
       final String getterName = getGetterMethodName(attrName);
       Method getterMethod;
       Object retVal = null;
       try {
           getterMethod = this.getClass().getMethod(getterName);
       } catch (NoSuchMethodException e) {
           // Falls back to the isXxx form for boolean-style getters when no getXxx method exists.
           final String isName = getIsMethodName(attrName);
           try {
               getterMethod = this.getClass().getMethod(isName);
           } catch (NoSuchMethodException ignored) {
               // Logs and wraps the exception from the first getXxx lookup, not the one from the
               // isXxx lookup, so the message names the getter.
               logger.logp(ADFLogger.ERROR, ll.getCn(), ll.getMn(), e.getMessage(), e);
               throw new OIMRuntimeException(e.getMessage(), e);
           }
       }
       try {
           retVal = getterMethod.invoke(this);
       } catch (IllegalAccessException e) {
           logger.logp(ADFLogger.ERROR, ll.getCn(), ll.getMn(), e.getMessage(), e);
           throw new OIMRuntimeException(e.getMessage(), e);
       } catch (InvocationTargetException e) {
           logger.logp(ADFLogger.ERROR, ll.getCn(), ll.getMn(), e.getMessage(), e);
           throw new OIMRuntimeException(e.getMessage(), e);
       }
       return retVal;
   }

   /**
    * Abstract method for sub classes to implement and return a value of a
    * attribute given it's name.
    * @param attrName
    *            the name of the attribute.
    * @return the attribute value.
    */
   protected abstract Object getAttributeValue(final String attrName);

   /**
    * Gets the getter method name from an attribute name.
    * @param attrName
    *            the attribute who's getter name is to be returned.
    * @return the getter method name.
    */
   protected static String getGetterMethodName(final String attrName) {
       // attrName must be non-empty; an empty name throws StringIndexOutOfBoundsException. For
       // example "userLogin" becomes "getUserLogin".
       char first = attrName.charAt(0);
       first = Character.toUpperCase(first);
       return "get" + first + attrName.substring(1);
   }

   /**
    * Gets the is method name for the attribute.
    * @param attrName
    *            the attribute who's is name is to be returned.
    * @return the is method name.
    */
   protected static String getIsMethodName(final String attrName) {
       char first = attrName.charAt(0);
       first = Character.toUpperCase(first);
       return "is" + first + attrName.substring(1);
   }

   /**
    * Gets the setter method name from an attribute name.
    * @param attrName
    *            the attribute who's setter name is to be returned.
    * @return the setter method name.
    */
   protected static String getSetterMethodName(final String attrName) {
       char first = attrName.charAt(0);
       first = Character.toUpperCase(first);
       return "set" + first + attrName.substring(1);
   }

   /**
    * Compares two <code>Objects</code> for equality.
    * @param object1
    *            the first object.
    * @param object2
    *            the second object.
    * @return  true if both the objects are equal, false otherwise. 
    */
   protected static boolean equal(final Object object1, final Object object2) {
       // Null-safe equality: true when both are null or the same reference, false when exactly one
       // is null, otherwise decided by object1.equals.
       if (object1 == object2)
           return true;
       if ((object1 == null) || (object2 == null))
           return false;
       return object1.equals(object2);
   }

   @Override
   public String toString() {
       final List<String> paramNames = new ArrayList<String>();
       // Passes every model attribute name to toParamsMap so the string shows all attributes; a
       // null attribute list passes an empty array.
       final List<AttributeDef> modelAttrs = getModelAttrs();
       if (modelAttrs != null) {
           for (AttributeDef modelAttr : modelAttrs) {
               paramNames.add(modelAttr.getName());
           }
       }
       final Map<?, ?> paramsMap =
               toParamsMap(paramNames.toArray(new String[paramNames.size()]));
       // When toParamsMap returns null the output is "{}".
       return ((paramsMap != null) ? paramsMap.toString() : Collections.EMPTY_MAP.toString());
   }

   /**
    * Set and get methods for model instance variables.
    */

 
   public void setIdentifier(Map<String, Serializable> identifier) {
       // Stores the given map as is, so a later change to the caller's map is seen here, and null
       // replaces the empty default.
       this.identifier = identifier;
   }

   public Map<String, Serializable> getIdentifier() {
       return identifier;
   }

   /**
    * returns the original name mapping from OIM to BC.
    * @param original
    *            to convert
    * @return the modified string.
    */
   protected String oimToBCName(final String original) {
       return OIMEOVOUtils.oimToBCName(original);
   }
   
   /**
    * Returns the modified attributes list
    * @return list of modified attributes
    */
   public List<String> getUiModifiedAtrributes() {
       // Returns the live list, so callers can add to it directly and the changes are seen on this
       // bean.
       return uiModifiedAtrributes;
   }
   
   /**
    * Sets the modified attributes list 
    * @param modifiedAttributes
    *            the list of modified attributes
    */
   public void setUiModifiedAtrributes(List<String> modifiedAttributes) {
       this.uiModifiedAtrributes = modifiedAttributes;
   }
}
