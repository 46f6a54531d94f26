/*
 * Session whose transaction handler factory is one AMTxnHandlerFactoryImpl, made with the session,
 * whose handlers have empty commit and rollback.
 */
package oracle.iam.ui.platform.model.database;

import oracle.jbo.server.SessionImpl;
import oracle.jbo.server.TransactionHandlerFactory;

public class AMSessionImpl
  extends SessionImpl
{
  private TransactionHandlerFactory mTxnHandlerFactory = new AMTxnHandlerFactoryImpl();


  public TransactionHandlerFactory getTransactionHandlerFactory()
  {
    return mTxnHandlerFactory;
  }
}
