/*
 * Factory giving each createTransactionHandler call a fresh NoDatabaseConnectionTxnHandlerImpl, so
 * commit and rollback leave the connection alone.
 */
package oracle.iam.ui.platform.model.nodatabase;

import oracle.jbo.server.DefaultTxnHandlerFactoryImpl;
import oracle.jbo.server.TransactionHandler;

public class NoDatabaseConnectionTxnHandlerFactoryImpl
    extends DefaultTxnHandlerFactoryImpl
{
    @Override
    public TransactionHandler createTransactionHandler()
    {
        return new NoDatabaseConnectionTxnHandlerImpl();
    }
}
