// Stand-in for the UI framework's entity base class: keeps attribute values, tracks which were
// changed and whether the entity is new, modified or removed; when its transaction posts, it calls
// doDML with DML_INSERT, DML_UPDATE or DML_DELETE.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import oracle.jbo.JboException;
import oracle.jbo.Row;

public class EntityImpl implements Row {
    private static final Logger LOG = Logger.getLogger(EntityImpl.class.getName());

    public static final int DML_INSERT = 1;
    public static final int DML_UPDATE = 2;
    public static final int DML_DELETE = 3;

    private static final byte STATUS_UNMODIFIED = 0;
    private static final byte STATUS_NEW = 1;
    private static final byte STATUS_MODIFIED = 2;
    private static final byte STATUS_DELETED = 3;

    private EntityDefImpl entityDef;
    private DBTransactionImpl transaction;
    private final List<Object> values = new ArrayList<>();
    private final BitSet changed = new BitSet();
    private byte status;

    void init(EntityDefImpl def, DBTransactionImpl txn) {
        this.entityDef = def;
        this.transaction = txn;
        this.status = STATUS_NEW;
        txn.addPending(this);
    }

    public EntityDefImpl getEntityDef() {
        return entityDef;
    }

    public EntityCache getEntityCache() {
        return new EntityCache(entityDef);
    }

    public int getAttributeIndexOf(String name) {
        for (AttributeDefImpl def : entityDef.getAttributes()) {
            if (def.getName().equals(name)) {
                return def.getIndex();
            }
        }
        return -1;
    }

    public String[] getAttributeNames() {
        return entityDef.getAttributes().stream().map(AttributeDefImpl::getName).toArray(String[]::new);
    }

    public Object getAttribute(int index) {
        if (entityDef.getAttributeDefImpl(index) == null) {
            throw new JboException("No attribute at index " + index + " in " + entityDef.getName());
        }
        return index < values.size() ? values.get(index) : null;
    }

    public Object getAttribute(String name) {
        return getAttribute(indexOf(name));
    }

    public void setAttribute(String name, Object value) {
        setAttribute(indexOf(name), value);
    }

    public void setAttribute(int index, Object value) {
        if (status == STATUS_DELETED) {
            throw new JboException("Entity " + entityDef.getName() + " is removed");
        }
        // No attribute validation runs here, unlike ADF, whose setAttribute validates the new
        // value before storing it.
        if (Objects.equals(getAttribute(index), value)) {
            return;
        }
        LOG.fine(() -> entityDef.getName() + ".setAttribute " + index + "=" + value);
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        changed.set(index);
        if (status == STATUS_UNMODIFIED) {
            status = STATUS_MODIFIED;
            transaction.addPending(this);
        }
    }

    private int indexOf(String name) {
        int index = getAttributeIndexOf(name);
        if (index < 0) {
            throw new JboException("No attribute " + name + " in " + entityDef.getName());
        }
        return index;
    }

    public boolean isAttributeChanged(int index) {
        return index >= 0 && changed.get(index);
    }

    public boolean isAttributeUpdateable(int index) {
        // Ignores the attribute's updateable setting in this stub, unlike ADF, where a read-only
        // attribute is not updateable.
        return entityDef.getAttributeDefImpl(index) != null && status != STATUS_DELETED;
    }

    public void refresh(int refreshMode) {
        // Only logs here; ADF's refresh reloads or undoes the entity's values as refreshMode asks.
        LOG.fine(() -> entityDef.getName() + " refresh " + refreshMode);
    }

    public void remove() {
        LOG.fine(() -> entityDef.getName() + ".remove");
        if (status == STATUS_NEW) {
            transaction.removePending(this);
        } else {
            transaction.addPending(this);
        }
        status = STATUS_DELETED;
    }

    public void postChanges(TransactionEvent e) {
        if (status == STATUS_NEW) {
            doDML(DML_INSERT, e);
        } else if (status == STATUS_MODIFIED) {
            doDML(DML_UPDATE, e);
        } else if (status == STATUS_DELETED) {
            doDML(DML_DELETE, e);
        }
    }

    /** The framework writes the row to its table here; there is no database here, so entities
     * that persist override it. */
    protected void doDML(int operation, TransactionEvent e) {
    }

    /** After a commit the entity holds its values unchanged (or is gone when removed). */
    void afterCommit() {
        changed.clear();
        if (status != STATUS_DELETED) {
            status = STATUS_UNMODIFIED;
        }
    }
}
