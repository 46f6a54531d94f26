// Stand-in for the server's monitoring phase event: start() hands out a token, stop()/abort() end
// that phase and log its elapsed time. Stopping a token that is not running throws; aborting it
// has nothing to end and only logs that.
package oracle.dms.instrument;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

public class PhaseEvent {
    private static final Logger LOG = Logger.getLogger(PhaseEvent.class.getName());
    private static final AtomicLong TOKENS = new AtomicLong();

    private final Noun noun;
    private final String name;
    private final Map<Long, Long> started = new ConcurrentHashMap<>();

    private PhaseEvent(Noun noun, String name) {
        this.noun = noun;
        this.name = name;
    }

    public static PhaseEvent create(Noun noun, String name, String description) {
        // The description is ignored in this stub; DMS keeps it with the event.
        return new PhaseEvent(noun, name);
    }

    /** Only the elapsed time is measured here, whichever metrics are asked for. */
    public void deriveMetric(int metric) {
    }

    public long start() {
        long token = TOKENS.incrementAndGet();
        started.put(token, System.nanoTime());
        return token;
    }

    public void stop(long token) {
        if (!end(token, "stop")) {
            throw new IllegalStateException("phase event not started: " + token);
        }
    }

    public void abort(long token) {
        if (!end(token, "abort")) {
            LOG.fine(() -> "abort " + path() + " " + token + ": not running, nothing to end");
        }
    }

    /** Ends the phase of a running token and logs its elapsed time; false when it is not running. */
    private boolean end(long token, String how) {
        Long begin = started.remove(token);
        if (begin == null) {
            return false;
        }
        LOG.fine(() -> how + " " + path() + " " + (System.nanoTime() - begin) / 1000 + "us");
        return true;
    }

    private String path() {
        return noun.getName() + "/" + noun.getType() + "/" + name;
    }
}
