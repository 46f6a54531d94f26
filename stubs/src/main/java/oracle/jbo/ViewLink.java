// Stand-in for the UI framework's view link: a master (source) to detail (destination) link, kept
// under its name by the application module.
package oracle.jbo;

public interface ViewLink {
    ViewObject getSource();

    ViewObject getDestination();
}
