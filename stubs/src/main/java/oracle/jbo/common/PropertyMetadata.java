// Stand-in for the UI framework's configuration property names.
package oracle.jbo.common;

public class PropertyMetadata {
    public static final PropertyMetadata ENV_DO_FAILOVER = new PropertyMetadata("jbo.dofailover");

    public final String pName;

    private PropertyMetadata(String pName) {
        this.pName = pName;
    }
}
