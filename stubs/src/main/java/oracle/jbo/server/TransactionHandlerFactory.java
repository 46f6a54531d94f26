// Stand-in for the UI framework's transaction handler factory.
package oracle.jbo.server;

public interface TransactionHandlerFactory {
    TransactionHandler createTransactionHandler();
}
