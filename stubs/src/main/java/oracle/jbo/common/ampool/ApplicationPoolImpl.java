// Stand-in for the UI framework's application module pool: by default it passivates state.
package oracle.jbo.common.ampool;

public class ApplicationPoolImpl {
    public boolean isSupportsPassivation() {
        return true;
    }
}
