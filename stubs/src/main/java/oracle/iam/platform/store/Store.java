// Stand-in plumbing for the identity server: the one shared in-memory store behind every service.
// It is read from a plain text file: the resource identity-store.txt, or the file named by the
// system property identity.store.file (read again whenever that property changes).
//
// Format: "# comment" lines and blank lines are skipped; "[kind]" or "[kind name]" starts a record;
// each following "key = value" line (split at the first '=', both sides trimmed) belongs to it.
package oracle.iam.platform.store;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Logger;

public final class Store {

  public static final String FILE_PROPERTY = "identity.store.file";
  static final String RESOURCE = "/identity-store.txt";
  private static final Logger LOG = Logger.getLogger(Store.class.getName());

  private static Store current;
  private static String currentSource;

  /** kind -> record name -> (key -> value), all in file order. */
  private final Map<String, Map<String, Map<String, String>>> records =
    new LinkedHashMap<String, Map<String, Map<String, String>>>();

  /** The store for the data file in force, read on first use and when the property changes. */
  public static synchronized Store get() {
    String source = System.getProperty(FILE_PROPERTY);
    if (current == null || !Objects.equals(source, currentSource)) {
      try (InputStream in = source != null ? Files.newInputStream(Paths.get(source))
                                           : Store.class.getResourceAsStream(RESOURCE)) {
        if (in == null) {
          throw new IOException("resource " + RESOURCE + " not found");
        }
        current = new Store(in);
      } catch (IOException e) {
        throw new IllegalStateException("Cannot read identity data " + (source != null ? source : RESOURCE), e);
      }
      currentSource = source;
      LOG.info("identity store loaded from " + (source != null ? source : RESOURCE));
    }
    return current;
  }

  private Store(InputStream in) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    Map<String, String> record = null;
    int lineNo = 0;
    for (String line; (line = reader.readLine()) != null; ) {
      lineNo++;
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      if (line.startsWith("[") && line.endsWith("]")) {
        String[] head = line.substring(1, line.length() - 1).trim().split("\\s+", 2);
        record = new LinkedHashMap<String, String>();
        records.computeIfAbsent(head[0], k -> new LinkedHashMap<String, Map<String, String>>())
               .put(head.length > 1 ? head[1] : "", record);
        continue;
      }
      int eq = line.indexOf('=');
      if (record == null || eq < 0) {
        throw new IOException("line " + lineNo + ": expected [kind name] or key = value: " + line);
      }
      record.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
    }
  }

  /** All records of a kind, by name. */
  public Map<String, Map<String, String>> all(String kind) {
    Map<String, Map<String, String>> found = records.get(kind);
    return found == null ? Collections.<String, Map<String, String>>emptyMap() : found;
  }

  /** One record, or null. */
  public Map<String, String> record(String kind, String name) {
    return all(kind).get(name);
  }
}
