/*
 * Transaction handler whose commit and rollback overrides have empty bodies, so neither uses the
 * given connection or the pooling flag.
 */
package oracle.iam.ui.platform.model.database;

import java.sql.Connection;

import oracle.jbo.server.DefaultTxnHandlerImpl;

public class AMTxnHandlerImpl
  extends DefaultTxnHandlerImpl
{
  @Override
  public void handleRollback(Connection pConnection, boolean pIsPooling)
  {
	//DO NOTHING
  }

  @Override
  public void handleCommit(Connection pConnection, boolean pIsPooling)
  {
	//DO NOTHING
  }
}
