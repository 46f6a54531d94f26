// Stand-in for the UI framework's default transaction handler factory.
package oracle.jbo.server;

public class DefaultTxnHandlerFactoryImpl implements TransactionHandlerFactory {
    public TransactionHandler createTransactionHandler() {
        return new DefaultTxnHandlerImpl();
    }
}
