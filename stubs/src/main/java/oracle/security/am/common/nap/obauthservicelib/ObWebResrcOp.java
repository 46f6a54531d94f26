// Stand-in for the access server SDK's web resource operation: a resource path on a host[:port].
package oracle.security.am.common.nap.obauthservicelib;

public class ObWebResrcOp {
    private final String resource;
    private final String hostPort;

    public ObWebResrcOp(String resource, String hostPort) {
        this.resource = resource;
        this.hostPort = hostPort;
    }

    public String getResource() {
        return resource;
    }

    public String getHostPort() {
        return hostPort;
    }
}
