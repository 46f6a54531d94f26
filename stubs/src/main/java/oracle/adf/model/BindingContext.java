// Stand-in for the UI framework's per-thread binding context: the current page's binding container
// and the registered data controls.
package oracle.adf.model;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import oracle.adf.model.binding.DCBindingContainer;
import oracle.adf.model.binding.DCDataControl;

public class BindingContext {
    private static final Logger LOG = Logger.getLogger(BindingContext.class.getName());
    private static final ThreadLocal<BindingContext> CURRENT = ThreadLocal.withInitial(BindingContext::new);

    private final Map<String, DCDataControl> dataControls = new HashMap<>();
    private DCBindingContainer currentBindings;

    public static BindingContext getCurrent() {
        return CURRENT.get();
    }

    public Object getCurrentBindingsEntry() {
        return currentBindings;
    }

    public void setCurrentBindingsEntry(DCBindingContainer bindings) {
        LOG.fine("BindingContext.setCurrentBindingsEntry");
        this.currentBindings = bindings;
    }

    public DCDataControl findDataControl(String name) {
        return dataControls.get(name);
    }

    public void addDataControl(String name, DCDataControl dc) {
        LOG.fine(() -> "BindingContext.addDataControl " + name);
        dataControls.put(name, dc);
    }
}
