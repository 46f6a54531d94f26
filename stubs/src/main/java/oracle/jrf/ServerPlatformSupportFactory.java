// Stand-in for the server platform layer's factory: hands back the one platform description.
package oracle.jrf;

public class ServerPlatformSupportFactory {
    private static final ServerPlatformSupport INSTANCE = new ServerPlatformSupport();

    public static ServerPlatformSupport getInstance() throws PortabilityLayerException {
        return INSTANCE;
    }
}
