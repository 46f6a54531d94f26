// Stand-in for the UI framework's transaction handler: commits or rolls back the connection.
package oracle.jbo.server;

import java.sql.Connection;

public interface TransactionHandler {
    void handleCommit(Connection connection, boolean pooling);

    void handleRollback(Connection connection, boolean pooling);
}
