// Stand-in for the UI framework's view criteria manager: the named criteria of a view object and
// which of them are applied.
package oracle.jbo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

public class ViewCriteriaManager {
    private static final Logger LOG = Logger.getLogger(ViewCriteriaManager.class.getName());
    private final Map<String, ViewCriteria> criteria = new LinkedHashMap<>();
    private final List<String> applied = new ArrayList<>();

    /** Applies vc instead of the criteria applied so far (or next to them when append is true). */
    public void applyViewCriteria(ViewCriteria vc, boolean append) {
        LOG.fine(() -> "applyViewCriteria " + vc.getName() + (append ? " (append)" : ""));
        if (!append) {
            applied.clear();
        }
        criteria.put(vc.getName(), vc);
        if (!applied.contains(vc.getName())) {
            applied.add(vc.getName());
        }
    }

    public String[] getApplyViewCriteriaNames() {
        return applied.toArray(new String[0]);
    }

    public ViewCriteria getViewCriteria(String name) {
        return criteria.get(name);
    }
}
