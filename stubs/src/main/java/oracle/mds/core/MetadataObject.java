// Stand-in for the metadata store's document object: a parsed XML document.
package oracle.mds.core;

import org.w3c.dom.Document;

public class MetadataObject {
    private final Document document;

    MetadataObject(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }
}
