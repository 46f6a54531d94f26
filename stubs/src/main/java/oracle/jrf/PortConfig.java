// Stand-in for the server platform layer's port list: the server host and port come from the
// system properties "jrf.serverHost" (default localhost) and "jrf.serverPort" (default 14000).
package oracle.jrf;

public class PortConfig {

    public ServerPort getServerPort(String protocol) throws PortabilityLayerException {
        String port = System.getProperty("jrf.serverPort", "14000");
        if (!port.matches("\\d{1,5}")) {
            throw new PortabilityLayerException("Bad server port " + port);
        }
        return new ServerPort(protocol, System.getProperty("jrf.serverHost", "localhost"), Integer.parseInt(port));
    }

    public static class ServerPort {
        private final String url;

        ServerPort(String protocol, String host, int port) {
            this.url = protocol + "://" + host + ":" + port;
        }

        public String getDnsResolvedURLString() {
            return url;
        }
    }
}
