// Stand-in for the metadata store's exception for a malformed document path.
package oracle.mds.naming;

public class InvalidReferenceException extends ReferenceException {
    public InvalidReferenceException(String message) {
        super(message);
    }
}
