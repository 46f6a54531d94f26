// Stand-in for the design-time page: holds the page's view XML document.
package oracle.adf.view.rich.dt;

import org.w3c.dom.Document;

public class Page {
    private final Document viewDocument;

    public Page(Document viewDocument) {
        this.viewDocument = viewDocument;
    }

    public Document getViewDocument() {
        return viewDocument;
    }
}
