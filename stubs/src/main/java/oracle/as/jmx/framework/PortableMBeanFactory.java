// Stand-in for the application server's MBean access: a JDK MBeanServer (one per JVM) on which the
// stand-in registers the credential store (com.oracle.jps:type=JpsCredentialStore) and the
// discovery configuration (oracle.iam:name=Discovery,type=XMLConfig.DiscoveryConfig). Their values
// come from the stubs resource jmx-server.properties, or from the file the system property
// "jmx.data" names: "cred.<map>.<key>=<password>", "key.<map>.<key>=<base64 AES key>",
// "discovery.BIPublisherURL=<url>".
package oracle.as.jmx.framework;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.util.Base64;
import java.util.Properties;
import java.util.logging.Logger;

import javax.crypto.spec.SecretKeySpec;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.openmbean.CompositeData;
import javax.management.openmbean.CompositeDataSupport;
import javax.management.openmbean.CompositeType;
import javax.management.openmbean.OpenType;
import javax.management.openmbean.SimpleType;

public class PortableMBeanFactory {
    private static final Logger LOG = Logger.getLogger(PortableMBeanFactory.class.getName());
    private static MBeanServer server;

    public synchronized MBeanServer getPrivilegedMBeanServer() throws Exception {
        if (server == null) {
            Properties data = new Properties();
            String file = System.getProperty("jmx.data");
            try (InputStream in = file != null ? new FileInputStream(file)
                    : PortableMBeanFactory.class.getResourceAsStream("/jmx-server.properties")) {
                data.load(in);
            }
            MBeanServer s = MBeanServerFactory.newMBeanServer();
            s.registerMBean(new StandardMBean(new CredentialStore(data), CredentialStoreMBean.class),
                            new ObjectName("com.oracle.jps:type=JpsCredentialStore"));
            s.registerMBean(new StandardMBean(new DiscoveryConfig(data), DiscoveryConfigMBean.class),
                            new ObjectName("oracle.iam:name=Discovery,type=XMLConfig.DiscoveryConfig"));
            LOG.info("MBean server started with the credential store and discovery MBeans");
            server = s;
        }
        return server;
    }

    public interface CredentialStoreMBean {
        CompositeData getPortableCredential(String map, String key) throws Exception;

        Object getGenericCredential(String map, String key);
    }

    public interface DiscoveryConfigMBean {
        String getBIPublisherURL();
    }

    static class CredentialStore implements CredentialStoreMBean {
        private final Properties data;

        CredentialStore(Properties data) {
            this.data = data;
        }

        public CompositeData getPortableCredential(String map, String key) throws Exception {
            String password = data.getProperty("cred." + map + "." + key);
            if (password == null) {
                return null;
            }
            CompositeType type = new CompositeType("PortableCredential", "password credential",
                    new String[] { "name", "password" }, new String[] { "name", "password" },
                    new OpenType<?>[] { SimpleType.STRING, SimpleType.STRING });
            return new CompositeDataSupport(type, new String[] { "name", "password" }, new Object[] { key, password });
        }

        public Object getGenericCredential(String map, String key) {
            String encoded = data.getProperty("key." + map + "." + key);
            Key secret = encoded == null ? null : new SecretKeySpec(Base64.getDecoder().decode(encoded.trim()), "AES");
            return secret;
        }
    }

    static class DiscoveryConfig implements DiscoveryConfigMBean {
        private final Properties data;

        DiscoveryConfig(Properties data) {
            this.data = data;
        }

        public String getBIPublisherURL() {
            return data.getProperty("discovery.BIPublisherURL");
        }
    }
}
