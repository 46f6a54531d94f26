// Stand-in for the server platform layer: the platform kind (system property "jrf.iiop": "true"
// for the IIOP-based application server, default false) and its ports.
package oracle.jrf;

public class ServerPlatformSupport {

    public boolean isWebSphere() {
        return Boolean.getBoolean("jrf.iiop");
    }

    public PortConfig getPortConfig() throws PortabilityLayerException {
        return new PortConfig();
    }
}
