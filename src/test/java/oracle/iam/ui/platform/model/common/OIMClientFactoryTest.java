/*
 * Checks the client factory's service lookups, its cached property reads and the report URL it
 * finds through JMX, against the data loaded for tests. The user context and the current ADF
 * context are process-wide, so clear resets both after each test to keep one test's login from
 * reaching the next.
 */
package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import oracle.adf.share.ADFContext;
import oracle.as.jmx.framework.PortableMBeanFactory;
import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Runs against the sample data of the identity and MBean server stand-ins. */
class OIMClientFactoryTest {

    /**
     * Management interface for the extra discovery MBean registered in the third test;
     * StandardMBean exposes getBIPublisherURL as an attribute, and the lambda makes its value
     * null.
     */
    public interface DiscoveryMBean {
        String getBIPublisherURL();
    }

    @AfterEach
    void clear() {
        ContextManager.clearContext();
        ADFContext.setCurrent(null);
    }

    @Test
    void servicesPropertiesLoginKeyAndReportUrl() throws Exception {
        assertEquals("JDOE", OIMClientFactory.getUserManager().getDetails("2", null, false).getLogin());
        assertNotNull(OIMClientFactory.getRoleManager());

        // Properties are read on two paths, authenticated (getPropertyAs...) and unauthenticated
        // (getPropertyUnauthAs...); the second test shows that the string form of
        // DisableChallengeQuestions read here is "false".
        OIMClientFactory.CachedServices cache = OIMClientFactory.getCachedServices();
        assertEquals("Certification", cache.getPropertyAsString("OIM.ShowCertificationOrAttestation"));
        assertFalse(cache.getPropertyAsBoolean("OIM.DisableChallengeQuestions"));
        assertEquals("3", cache.getPropertyUnauthAsString("PCQ.NO_OF_QUES"));
        assertFalse(cache.getPropertyUnauthAsBoolean("SSO.Enabled"));

        // The user is set before asking for the login key; the key found for that user is also
        // stored in the ADF session scope under LOGIN_USER_KEY, which the next assertion reads.
        ContextManager.setOIMUser("PWARNED");
        assertEquals("5", OIMClientFactory.getLoginUserKey());
        assertEquals("5", ADFContext.getCurrent().getSessionScope().get("LOGIN_USER_KEY"));

        assertEquals("http://localhost:9704/xmlpserver", OIMClientFactory.getBIPUrl());
    }

    @Test
    void propertyReadAfterLoginIsNotGivenToUnauthenticatedCallers() throws Exception {
        OIMClientFactory.CachedServices cache = OIMClientFactory.getCachedServices();
        assertEquals("false", cache.getPropertyAsString("OIM.DisableChallengeQuestions"));
        // A property first read through the authenticated path is not handed back by the
        // unauthenticated one, which gives null here, so the two caches must stay apart.
        assertNull(cache.getPropertyUnauthAsString("OIM.DisableChallengeQuestions"));
    }

    @Test
    void reportUrlSkipsADiscoveryMBeanWithoutOne() throws Exception {
        MBeanServer server = new PortableMBeanFactory().getPrivilegedMBeanServer();
        // this name comes before the stand-in's "Discovery" MBean in queryNames' (hash) order
        ObjectName empty = new ObjectName("oracle.iam:name=Blank,type=XMLConfig.DiscoveryConfig");
        server.registerMBean(new StandardMBean((DiscoveryMBean) () -> null, DiscoveryMBean.class), empty);
        try {
            // Confirms that the blank MBean really is the first one the query returns; otherwise
            // the next assertion would pass without ever exercising the skip.
            assertEquals(empty, server.queryNames(new ObjectName("oracle.iam:*,type=XMLConfig.DiscoveryConfig"), null).iterator().next());
            assertEquals("http://localhost:9704/xmlpserver", OIMClientFactory.getBIPUrl());
        } finally {
            // Unregistered in finally because the MBean server is shared, and a leftover blank
            // MBean would stay first for later tests.
            server.unregisterMBean(empty);
        }
    }
}
