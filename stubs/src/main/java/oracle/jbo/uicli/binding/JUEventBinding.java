// Stand-in for the UI framework's event binding: a control binding that raises a named contextual
// event.
package oracle.jbo.uicli.binding;

public class JUEventBinding {
    private final String eventName;

    public JUEventBinding(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
