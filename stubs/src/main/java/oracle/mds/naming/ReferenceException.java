// Stand-in for the metadata store's bad-reference exception.
package oracle.mds.naming;

public class ReferenceException extends Exception {
    public ReferenceException(String message) {
        super(message);
    }
}
