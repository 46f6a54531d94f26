// Stand-in for the UI framework's session: gives the transaction handler factory.
package oracle.jbo.server;

public class SessionImpl {
    private final TransactionHandlerFactory factory = new DefaultTxnHandlerFactoryImpl();

    public TransactionHandlerFactory getTransactionHandlerFactory() {
        return factory;
    }
}
