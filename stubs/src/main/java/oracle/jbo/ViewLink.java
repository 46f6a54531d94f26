// Stand-in for the UI framework's view link: a named master (source) to detail (destination) link.
package oracle.jbo;

public interface ViewLink {
    String getName();

    ViewObject getSource();

    ViewObject getDestination();
}
