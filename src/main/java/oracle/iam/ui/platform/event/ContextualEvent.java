package oracle.iam.ui.platform.event;

import java.io.Serializable;

/**
 * 
 * Represents a contextual event.
 * 
 */
public abstract class ContextualEvent implements Serializable {
    /**
     * Set once in the constructor. The constructor is package-private, so subclasses must live in
     * this package.
     */
    private final String eventDistinguisher;

    /**
     * 
     * Creates a new instance of a ContextualEvent with a distinguisher indicating the type of event for this instance.
     * 
     * @param eventDistinguisher the contextual event distinguisher as a string
     */
    ContextualEvent(String eventDistinguisher) {
        this.eventDistinguisher = eventDistinguisher;
    }

    /**
     * 
     * Returns the contextual event distinguisher as a string.
     * 
     * @return the event distinguisher as a string
     */
    public final String getEventDistinguisher() {
        return eventDistinguisher;
    }
}
