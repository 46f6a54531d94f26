/*
 * Transaction handler for application modules that run without a database: commit and rollback
 * leave the connection untouched and at most write trace messages, so a null connection is never
 * read.
 */
package oracle.iam.ui.platform.model.nodatabase;

import java.sql.Connection;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.ui.platform.utils.log.LoggerUtils;
import oracle.jbo.server.DefaultTxnHandlerImpl;

public class NoDatabaseConnectionTxnHandlerImpl
    extends DefaultTxnHandlerImpl
{
    /**
     * One logger shared by all instances.
     */
    private static ADFLogger mLogger = LoggerUtils.createLogger();

    @Override
    public void handleCommit(Connection pConnection, boolean pIsPooling)
    {
        // Entering, fine and exiting records are written only when TRACE is loggable; otherwise
        // the method returns at once.
        if (mLogger.isLoggable(ADFLogger.TRACE))
        {
            mLogger.entering("NoDatabaseConnectionTxnHandlerImpl", "handleCommit");
            mLogger.fine("handleCommit", "ignoring handleCommit()");
            mLogger.exiting("NoDatabaseConnectionTxnHandlerImpl", "handleCommit");
        }
    }

    @Override
    public void handleRollback(Connection pConnection, boolean pIsPooling)
    {
        if (mLogger.isLoggable(ADFLogger.TRACE))
        {
            mLogger.entering("NoDatabaseConnectionTxnHandlerImpl", "handleRollback");
            mLogger.fine("handleRollback", "ignoring handleRollback()");
            mLogger.exiting("NoDatabaseConnectionTxnHandlerImpl", "handleRollback");
        }
    }
}
