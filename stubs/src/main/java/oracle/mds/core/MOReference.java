// Stand-in for the metadata store's document reference: an absolute document path.
package oracle.mds.core;

import oracle.mds.naming.InvalidReferenceException;

public class MOReference {
    private final String path;

    private MOReference(String path) {
        this.path = path;
    }

    public static MOReference create(String path) throws InvalidReferenceException {
        if (path == null || !path.startsWith("/") || path.contains("..")) {
            throw new InvalidReferenceException("Not an absolute document path: " + path);
        }
        return new MOReference(path);
    }

    public String getAbsoluteName() {
        return path;
    }
}
