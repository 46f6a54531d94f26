// Stand-in for the UI framework's view link: a named link from a master to a detail view object.
package oracle.jbo.server;

import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;

public class ViewLinkImpl implements ViewLink {
    private final String name;
    private final ViewObject source;
    private final ViewObject destination;

    public ViewLinkImpl(String name, ViewObject source, ViewObject destination) {
        this.name = name;
        this.source = source;
        this.destination = destination;
    }

    public String getName() {
        return name;
    }

    public ViewObject getSource() {
        return source;
    }

    public ViewObject getDestination() {
        return destination;
    }
}
