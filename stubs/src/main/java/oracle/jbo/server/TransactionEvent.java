// Stand-in for the UI framework's transaction event, handed to an entity's postChanges and doDML.
package oracle.jbo.server;

public class TransactionEvent {
}
