/*
 * Session that hands out one NoDatabaseConnectionTxnHandlerFactoryImpl, made with the session,
 * whose handlers only trace and never commit or roll back the connection.
 */
package oracle.iam.ui.platform.model.nodatabase;

import oracle.jbo.server.SessionImpl;
import oracle.jbo.server.TransactionHandlerFactory;

public class NoDatabaseConnectionSessionImpl
    extends SessionImpl
{
    private TransactionHandlerFactory mTxnHandlerFactory =
        new NoDatabaseConnectionTxnHandlerFactoryImpl();

    @Override
    public TransactionHandlerFactory getTransactionHandlerFactory()
    {
        return mTxnHandlerFactory;
    }
}
