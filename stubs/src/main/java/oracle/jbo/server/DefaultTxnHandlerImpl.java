// Stand-in for the UI framework's default transaction handler: commits or rolls back the JDBC
// connection, and fails when there is none.
package oracle.jbo.server;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jbo.JboException;

public class DefaultTxnHandlerImpl implements TransactionHandler {
    public void handleCommit(Connection connection, boolean pooling) {
        try {
            connection(connection).commit();
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }

    public void handleRollback(Connection connection, boolean pooling) {
        try {
            connection(connection).rollback();
        } catch (SQLException e) {
            throw new JboException(e);
        }
    }

    private static Connection connection(Connection connection) {
        if (connection == null) {
            throw new JboException("No database connection");
        }
        return connection;
    }
}
