/*
 * Tests that an event raised through ContextualEventRaiser reaches a consumer subscribed to the
 * current binding container's dispatcher. The payload is built from @EventAttr fields of both the
 * subclass and its base class. Each test installs the container as the current bindings entry, and
 * the entry is removed after the test.
 */
package oracle.iam.ui.platform.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.adf.model.BindingContext;
import oracle.adf.model.binding.DCBindingContainer;
import oracle.jbo.uicli.binding.JUEventBinding;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ContextualEventRaiserTest {

    /** A page's event: the user in the base class, the changed values in the subclass. */
    public static class UserEvent extends ContextualEventRaiser {
        @EventAttr
        private String userLogin;
        /**
         * The field stays null in the test, and it is absent from the expected payload.
         */
        @EventAttr
        private String manager; // null: left out

        public UserEvent(String userLogin) {
            super("userModifiedEvent");
            this.userLogin = userLogin;
        }

        public String getUserLogin() {
            return userLogin;
        }

        public String getManager() {
            return manager;
        }
    }

    public static class UserModified extends UserEvent {
        @EventAttr
        private Map<String, Serializable> changes = new LinkedHashMap<>();
        /**
         * The getter is isLocked, not getLocked, and the field is absent from the expected
         * payload.
         */
        @EventAttr
        private boolean locked; // no getX getter: left out

        public UserModified(String userLogin) {
            super(userLogin);
        }

        public Map<String, Serializable> getChanges() {
            return changes;
        }

        public boolean isLocked() {
            return locked;
        }
    }

    @AfterEach
    void clear() {
        BindingContext.getCurrent().setCurrentBindingsEntry(null);
    }

    @Test
    void raisedEventReachesTheConsumerWithItsPayload() {
        DCBindingContainer bc = new DCBindingContainer();
        // The binding is registered under the name the event passes to super. The consumer
        // subscribes under the binding's own event name.
        bc.addControlBinding("userModifiedEvent", new JUEventBinding("userModified"));
        List<Object> received = new ArrayList<>();
        bc.getEventDispatcher().subscribe("userModified", received::add);
        // raise is expected to find the container through this current bindings entry.
        BindingContext.getCurrent().setCurrentBindingsEntry(bc);

        UserModified event = new UserModified("JDOE");
        event.getChanges().put("Email", "john.doe@example.com");
        // A null value inside the map is kept in the payload, unlike a null field.
        event.getChanges().put("Manager", null);
        event.raise();

        // The expected text holds the subclass's map, in insertion order, and the base class's
        // login; manager and locked are absent, and the values are written without quotes.
        assertEquals(List.of("{changes:{Email:john.doe@example.com,Manager:null},userLogin:JDOE}"), received);
    }
}
