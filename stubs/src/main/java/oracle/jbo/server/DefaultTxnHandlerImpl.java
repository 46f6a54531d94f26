// Stand-in for the UI framework's default transaction handler: it commits or rolls back the
// database connection, and there is none here, so both fail.
package oracle.jbo.server;

import java.sql.Connection;

import oracle.jbo.JboException;

public class DefaultTxnHandlerImpl implements TransactionHandler {
    /**
     * Always throws in this stub; the framework's handler commits the given connection.
     */
    public void handleCommit(Connection connection, boolean pooling) {
        throw new JboException("No database connection");
    }

    public void handleRollback(Connection connection, boolean pooling) {
        throw new JboException("No database connection");
    }
}
