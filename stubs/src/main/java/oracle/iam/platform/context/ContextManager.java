// Stand-in for the identity server's per-thread context: current user, resolved locale, time zone,
// and user preferences, kept per thread; what is set is read back.
package oracle.iam.platform.context;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Logger;

public class ContextManager {

  private static final Logger LOG = Logger.getLogger(ContextManager.class.getName());

  public enum ContextTypes {
    ADMIN
  }

  /** Preference keys of the current user's details. */
  public enum USERDETAILS {
    KEY("usr_key"), LOCALE("locale");

    private final String key;

    USERDETAILS(String key) {
      this.key = key;
    }

    public String getKey() {
      return key;
    }
  }

  private static final class State {
    String user;
    Locale resolvedLocale;
    TimeZone timeZone;
    final Map<String, Object> preferences = new HashMap<String, Object>();
    final Deque<String> contexts = new ArrayDeque<String>();
  }

  private static final ThreadLocal<State> STATE = ThreadLocal.withInitial(State::new);

  /** Forgets everything set on this thread. */
  public static void clearContext() {
    STATE.remove();
  }

  public static String getOIMUser() {
    return STATE.get().user;
  }

  public static void setOIMUser(String user) {
    STATE.get().user = user;
    LOG.info("context user set to " + user);
  }

  /** Null until a locale is set. */
  public static Locale getResolvedLocale() {
    return STATE.get().resolvedLocale;
  }

  public static Locale getResolvedLocale(boolean checkParent) {
    return getResolvedLocale();
  }

  public static void setResolvedLocale(Locale locale) {
    STATE.get().resolvedLocale = locale;
    LOG.info("context locale set to " + locale);
  }

  /** The time zone set on this thread, or the JVM's default. */
  public static TimeZone getTimeZone() {
    TimeZone tz = STATE.get().timeZone;
    return tz == null ? TimeZone.getDefault() : tz;
  }

  public static void setTimeZone(TimeZone timeZone) {
    STATE.get().timeZone = timeZone;
    LOG.info("context time zone set to " + (timeZone == null ? null : timeZone.getID()));
  }

  public static Object getUserPreference(String key) {
    return STATE.get().preferences.get(key);
  }

  public static void setUserPreference(String key, Object value) {
    STATE.get().preferences.put(key, value);
    LOG.info("context preference " + key + " set to " + value);
  }

  public static void setValue(String key, ContextAwareString value) {
    setValue(key, value, false);
  }

  /** "RESOLVED_LOCALE" (a locale text such as fr_CA) also sets the resolved locale. */
  public static void setValue(String key, ContextAwareString value, boolean propagate) {
    if ("RESOLVED_LOCALE".equals(key)) {
      STATE.get().resolvedLocale = value == null ? null : parseLocale(value.toString());
    }
    LOG.info("context value " + key + " set to " + value);
  }

  public static void pushContext(String name, ContextTypes type, String description) {
    STATE.get().contexts.push(name);
    LOG.info("context " + name + " (" + type + ") pushed");
  }

  public static void popContext() {
    String name = STATE.get().contexts.poll();
    LOG.info("context " + name + " popped");
  }

  private static Locale parseLocale(String text) {
    String[] parts = text.split("_", 3);
    return parts.length == 1 ? new Locale(parts[0])
      : parts.length == 2 ? new Locale(parts[0], parts[1]) : new Locale(parts[0], parts[1], parts[2]);
  }
}
