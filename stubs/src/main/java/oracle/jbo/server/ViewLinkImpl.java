// Stand-in for the UI framework's view link: a link from a master to a detail view object.
package oracle.jbo.server;

import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;

public class ViewLinkImpl implements ViewLink {
    private final ViewObject source;
    private final ViewObject destination;

    public ViewLinkImpl(ViewObject source, ViewObject destination) {
        this.source = source;
        this.destination = destination;
    }

    public ViewObject getSource() {
        return source;
    }

    public ViewObject getDestination() {
        return destination;
    }
}
