/*
 * Checks how DmsUtils creates and stops phase events. A handler on the PhaseEvent logger at level
 * FINE captures each logged message, and both the handler and the saved level are put back in
 * finally so later tests see the logger unchanged. One stop must log once under the noun name,
 * then the event name, then processTime; a second stop with the same token must not throw.
 */
package oracle.iam.ui.platform.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import oracle.dms.instrument.PhaseEvent;

import org.junit.jupiter.api.Test;

class DmsUtilsTest {

    @Test
    void phaseEventIsMeasuredUnderTheEventNameNoun() {
        List<String> logged = new ArrayList<>();
        // Only message text is kept; flush and close have nothing to release.
        Handler handler = new Handler() {
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        };
        Logger log = Logger.getLogger(PhaseEvent.class.getName());
        // Saved so the finally block restores it; it may be null, meaning the level is inherited
        // from the parent logger.
        Level level = log.getLevel();
        log.setLevel(Level.FINE);
        log.addHandler(handler);
        try {
            PhaseEvent event = DmsUtils.createDmsPhaseEvent("UserVO", "OIMProgrammaticVO_executeQueryForCollection");
            // The long returned by start() is the token that stopDmsPhaseEvent takes.
            DmsUtils.stopDmsPhaseEvent(event, event.start());
        } finally {
            log.removeHandler(handler);
            log.setLevel(level);
        }
        assertEquals(1, logged.size());
        assertTrue(logged.get(0).startsWith("stop /UserVO/OIMProgrammaticVO_executeQueryForCollection/processTime "));
    }

    @Test
    void stoppingAnEndedEventDoesNotReachTheCaller() {
        PhaseEvent event = DmsUtils.createDmsPhaseEvent("UserVO", "OIMProgrammaticVO_executeQueryForCollection");
        long token = event.start();
        DmsUtils.stopDmsPhaseEvent(event, token);
        // Stopping an event that has already ended must not throw here.
        assertDoesNotThrow(() -> DmsUtils.stopDmsPhaseEvent(event, token));
    }
}
