// Stand-in for the UI framework's transaction event: tells an entity which transaction posts it.
package oracle.jbo.server;

public class TransactionEvent {
    private final DBTransactionImpl transaction;

    public TransactionEvent(DBTransactionImpl transaction) {
        this.transaction = transaction;
    }
}
