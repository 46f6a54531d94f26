// Stand-in for the metadata store's exception for a document that does not exist.
package oracle.mds.core;

public class MetadataNotFoundException extends Exception {
    public MetadataNotFoundException(String message) {
        super(message);
    }
}
