// Stand-in for the UI framework's page binding container: control bindings by id, the exceptions
// reported on the page, and the contextual-event dispatcher.
package oracle.adf.model.binding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.logging.Logger;

import oracle.jbo.uicli.binding.JUEventBinding;

public class DCBindingContainer {
    private static final Logger LOG = Logger.getLogger(DCBindingContainer.class.getName());

    private final Map<String, Object> controlBindings = new HashMap<>();
    private final List<Exception> exceptions = new ArrayList<>();
    private final EventDispatcher dispatcher = new EventDispatcher();

    public Object findCtrlBinding(String id) {
        return controlBindings.get(id);
    }

    public void addControlBinding(String id, Object binding) {
        LOG.fine(() -> "DCBindingContainer.addControlBinding " + id);
        controlBindings.put(id, binding);
    }

    public List<Exception> getExceptionsList() {
        return exceptions;
    }

    void addException(Exception ex) {
        LOG.fine(() -> "DCBindingContainer.addException " + ex);
        exceptions.add(ex);
    }

    public EventDispatcher getEventDispatcher() {
        return dispatcher;
    }

    /** Queues contextual events and, on processContextualEvents, hands each payload to the
     * subscribers of the event binding's event name. */
    public static class EventDispatcher {
        private final List<Object[]> queue = new ArrayList<>();
        private final Map<String, List<Consumer<Object>>> subscribers = new HashMap<>();

        public void subscribe(String eventName, Consumer<Object> handler) {
            subscribers.computeIfAbsent(eventName, k -> new ArrayList<>()).add(handler);
        }

        public void queueEvent(JUEventBinding binding, Object payload) {
            LOG.fine(() -> "EventDispatcher.queueEvent " + payload);
            queue.add(new Object[] {binding, payload});
        }

        public void processContextualEvents() {
            List<Object[]> events = new ArrayList<>(queue);
            queue.clear();
            for (Object[] event : events) {
                JUEventBinding binding = (JUEventBinding) event[0];
                if (binding == null) {
                    continue;
                }
                for (Consumer<Object> handler : subscribers.getOrDefault(binding.getEventName(), List.of())) {
                    handler.accept(event[1]);
                }
            }
        }
    }
}
