/*
 * Factory that returns a new AMTxnHandlerImpl on each createTransactionHandler call instead of the
 * inherited handler type.
 */
package oracle.iam.ui.platform.model.database;

import oracle.jbo.server.DefaultTxnHandlerFactoryImpl;
import oracle.jbo.server.TransactionHandler;

public class AMTxnHandlerFactoryImpl
  extends DefaultTxnHandlerFactoryImpl
{
  @Override
  public TransactionHandler createTransactionHandler()
  {
    return new AMTxnHandlerImpl();
  }
}
