// Stand-in for the UI framework's application module interface: finds its view objects and links.
package oracle.jbo;

public interface ApplicationModule {
    ViewObject findViewObject(String name);

    String[] getViewObjectNames(boolean recurse, boolean includePrivate);

    ViewLink findViewLink(String name);

    String[] getViewLinkNames(boolean recurse, boolean includePrivate);

    String getDefFullName();
}
