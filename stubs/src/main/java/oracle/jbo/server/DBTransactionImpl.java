// Stand-in for the UI framework's transaction: entities with pending changes are posted (each one's
// postChanges) on commit, then the session's transaction handler commits the connection.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class DBTransactionImpl {
    private static final Logger LOG = Logger.getLogger(DBTransactionImpl.class.getName());
    private final SessionImpl session;
    private final Set<EntityImpl> pending = new LinkedHashSet<>();

    public DBTransactionImpl(SessionImpl session) {
        this.session = session;
    }

    void addPending(EntityImpl entity) {
        pending.add(entity);
    }

    void removePending(EntityImpl entity) {
        pending.remove(entity);
    }

    public void commit() {
        LOG.fine(() -> "commit " + pending.size() + " entities");
        // Pending entities are posted without being validated first, unlike ADF, whose commit
        // validates them before posting.
        List<EntityImpl> posted = new ArrayList<>(pending);
        for (EntityImpl entity : posted) {
            entity.postChanges(new TransactionEvent());
        }
        session.getTransactionHandlerFactory().createTransactionHandler().handleCommit(null, false);
        for (EntityImpl entity : posted) {
            entity.afterCommit();
        }
        pending.clear();
    }

    public void rollback() {
        LOG.fine("rollback");
        session.getTransactionHandlerFactory().createTransactionHandler().handleRollback(null, false);
        pending.clear();
    }
}
