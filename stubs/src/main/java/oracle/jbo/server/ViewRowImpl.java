// Stand-in for the UI framework's view row: keeps one value per attribute of its view object;
// setAttribute refuses attributes that isAttributeUpdateable says are read-only; refresh puts back
// the values edited since the row was fetched.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.jbo.AttributeDef;
import oracle.jbo.JboException;
import oracle.jbo.Key;
import oracle.jbo.Row;

/**
 * In this stub, isAttributeUpdateable is true for every attribute the view object defines, so
 * setAttribute refuses only indexes that have no definition. In ADF Business Components,
 * updateability also follows the attribute definition and the row's state. refresh ignores
 * refreshMode here and always restores the pre-edit values, whereas ADF acts on the mode's flags.
 */
public class ViewRowImpl implements Row {
    private static final Logger LOG = Logger.getLogger(ViewRowImpl.class.getName());
    private ViewObjectImpl viewObject;
    private final List<Object> values = new ArrayList<>();
    private final Map<Integer, Object> fetched = new HashMap<>();

    void init(ViewObjectImpl vo) {
        this.viewObject = vo;
    }

    public ViewObjectImpl getViewObject() {
        return viewObject;
    }

    void populate(int index, Object value) {
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
    }

    public Object getAttribute(int index) {
        if (viewObject.getAttributeDef(index) == null) {
            throw new JboException("No attribute at index " + index + " in " + viewObject.getName());
        }
        return index < values.size() ? values.get(index) : null;
    }

    public Object getAttribute(String name) {
        int index = getAttributeIndexOf(name);
        if (index < 0) {
            throw new JboException("No attribute " + name + " in " + viewObject.getName());
        }
        return getAttribute(index);
    }

    public void setAttribute(String name, Object value) {
        int index = getAttributeIndexOf(name);
        if (index < 0) {
            throw new JboException("No attribute " + name + " in " + viewObject.getName());
        }
        setAttribute(index, value);
    }

    public void setAttribute(int index, Object value) {
        if (!isAttributeUpdateable(index)) {
            throw new JboException("Attribute " + index + " of " + viewObject.getName() + " is read-only");
        }
        LOG.fine(() -> viewObject.getName() + ".setAttribute " + index + "=" + value);
        if (!fetched.containsKey(index)) {
            fetched.put(index, index < values.size() ? values.get(index) : null);
        }
        populate(index, value);
    }

    public int getAttributeIndexOf(String name) {
        return viewObject.getAttributeIndexOf(name);
    }

    public String[] getAttributeNames() {
        AttributeDef[] defs = viewObject.getAttributeDefs();
        String[] names = new String[defs.length];
        for (int i = 0; i < defs.length; i++) {
            names[i] = defs[i].getName();
        }
        return names;
    }

    public boolean isAttributeUpdateable(int index) {
        return viewObject.getAttributeDef(index) != null;
    }

    public void refresh(int refreshMode) {
        LOG.fine(() -> viewObject.getName() + " row refresh " + refreshMode);
        fetched.forEach(this::populate);
        fetched.clear();
    }

    public Key getKey() {
        AttributeDef[] keyDefs = viewObject.getKeyAttributeDefs();
        Object[] keyValues = new Object[keyDefs.length];
        for (int i = 0; i < keyDefs.length; i++) {
            keyValues[i] = getAttribute(keyDefs[i].getIndex());
        }
        return new Key(keyValues);
    }
}
