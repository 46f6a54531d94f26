// Stand-in for the design-time page definition: a page-definition XML document whose top-level
// elements are found by tag name.
package oracle.adfdt.model.objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PageDefinition {
    private final Document document;

    public PageDefinition(Document document) {
        this.document = document;
    }

    /** The first child element of the document element with this tag (or local) name, or null. */
    public Element findChild(String name) {
        for (Node n = document.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (name.equals(n.getNodeName()) || name.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }
}
