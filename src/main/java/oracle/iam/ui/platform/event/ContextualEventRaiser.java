package oracle.iam.ui.platform.event;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.jbo.uicli.binding.JUEventBinding;

/**
 * 
 * Contains common event raising logic.
 * 
 * The event is raised based on the class of the instance and the data available via introspection.
 * 
 */
public abstract class ContextualEventRaiser {
    /**
     * The ID of the event binding in the current binding container that raise() queues the payload
     * on.
     */
    private String eventBindingId;

    /**
     * 
     * Creates a new instance of this class with a reference to the event binding ID defined in pagedef.xml
     * 
     * @param eventBindingId the ID of the event binding defined in pagedef.xml that actually raises the event
     */
    public ContextualEventRaiser(String eventBindingId) {
        this.eventBindingId = eventBindingId;
    }

    /**
     * 
     * Raises the event based on the event binding ID and payload provided by getPayload()
     */
    public void raise() {
        raiseEvent(eventBindingId, getPayload());
    }

    /**
     * 
     * Processes the event binding ID and payload to raise an actual ADF contextual event.
     * 
     * @param eventBindingId the event binding ID defined in pagedef.xml
     * 
     * @param payload the payload in JSON notation
     */
    private static final void raiseEvent(String eventBindingId, String payload) {
        // This needs a current ADF binding context whose bindings entry is a DCBindingContainer.
        // If the ID is not found, the binding passed to queueEvent is null.
        DCBindingContainer bc =
            (DCBindingContainer)BindingContext.getCurrent().getCurrentBindingsEntry();

        JUEventBinding actionBnd =
            (JUEventBinding)bc.findCtrlBinding(eventBindingId);

        // send event
        bc.getEventDispatcher().queueEvent(actionBnd, payload);

        // flush event queue
        bc.getEventDispatcher().processContextualEvents();
    }

    /**
     * 
     * Invokes the provided getter method and returns its value.
     * 
     * @param getterMethod the getter method to invoke
     * 
     * @return the getter method's return value
     */
    protected Object invokeGetter(Method getterMethod) {
        Object retVal = null;
        try {
            // Exceptions from the getter are rethrown unchecked, wrapped in OIMRuntimeException.
            retVal = getterMethod.invoke(this);
        } catch (IllegalAccessException e) {
            throw new OIMRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new OIMRuntimeException(e);
        }
        return retVal;
    }

    /**
     * 
     * Returns a list of getters for @EventAttr-annotated fields on this class and all superclasses (with the
     * exception of this superclass).
     * 
     * @return the list of getter methods for @EventAttr-annotated fields
     */
    private List<Method> getEventAttrMethods() {
        List<Method> eventAttrMethods = new ArrayList<Method>();
        
        // Walks from the runtime class up to, but not including, this class. Each getter is looked
        // up only on the class that declares the field.
        for (Class<?> c = getClass(); c != ContextualEventRaiser.class; c =
             c.getSuperclass()) {
            Field[] fields = c.getDeclaredFields();

            for (Field field : fields) {
                if (field.getAnnotation(EventAttr.class) != null) {
                    // The getter name is "get" plus the capitalised field name. Annotated fields
                    // without such a getter, or with only an "is" getter, are silently skipped.
                    String methodName =
                        "get" + field.getName().substring(0, 1).toUpperCase() +
                        field.getName().substring(1);

                    try {
                        Method m = c.getDeclaredMethod(methodName);
                        eventAttrMethods.add(m);
                    } catch (NoSuchMethodException e) {
                        // do nothing
                    }
                }
            }
        }

        return eventAttrMethods;
    }

    /**
     * 
     * Returns the payload to be supplied to the event.
     * 
     * @return the payload as a String in JSON notation
     */
    private String getPayload() {
        // Builds a JSON-like string, for example {userId:ABC,attrs:{a:1}}. Keys and values are not
        // quoted or escaped, and getters returning null are omitted.
        StringBuilder payload = new StringBuilder();
        payload.append("{");

        List<Method> methods = getEventAttrMethods();

        // Set to false after the first entry is written, so commas go only between entries.
        boolean empty = true; // is used to check if no delimiter ','
                              // is needed

        for (Method method : methods) {
            String key = getKey(method);
            if (key == null)
                continue;
            Object val = invokeGetter(method);
            if (val == null)
                continue;
            if (!empty)
                payload.append(",");
            empty = false;

            if (val instanceof Map<?, ?>) {
                // Map keys are assumed to be Strings. A null entry value is written as the text
                // "null".
                Map<String, Serializable> mapValue =
                    (Map<String, Serializable>)val;

                StringBuilder mapPayload = new StringBuilder();
                mapPayload.append("{");

                for (Iterator<String> keyIter =
                     mapValue.keySet().iterator(); keyIter.hasNext(); ) {
                    String mapKey = keyIter.next();
                    Serializable mapVal = mapValue.get(mapKey);

                    mapPayload.append(mapKey + ":" +
                                      (mapVal == null ? null : mapVal.toString()));

                    if (keyIter.hasNext()) {
                        mapPayload.append(",");
                    }
                }

                mapPayload.append("}");

                payload.append(key + ":" + mapPayload.toString());
            } else {
                payload.append(key + ":" + val.toString());
            }
        }

        payload.append("}");

        return payload.toString();
    }

    /**
     * 
     * Returns the trimmed method name for getter properties.
     * 
     * @param m the method to be processed
     * 
     * @return the trimmed method name for get and is methods. Returns null otherwise.
     */
    private static String getKey(Method m) {
        String mn = m.getName();
        String key = null;

        if (mn.startsWith("get")) {
            key = mn.substring(3);
        } else if (mn.startsWith("is")) {
            key = mn.substring(2);
        } else {
            return null;
        }

        // The key keeps the rest of the name and lowercases only its first letter, so getUserId
        // gives "userId". A method named exactly "get" or "is" would throw here.
        char first = key.charAt(0);
        first = Character.toLowerCase(first);

        return first + key.substring(1);
    }
}
