/*
 * Exercises the factory that picks an automatic-login provider from the SSO configuration
 * document, and the providers it returns. Every test goes through provider(), which points a
 * system property at the wanted document and clears the cached SSO configuration before asking the
 * factory, so the next provider is built from that document; restore() undoes both once all tests
 * have run. The tests log in under each of the three documents, check the cookies or redirect each
 * provider hands back, expect failure on a wrong password, and rewrite one document's version and
 * webgate type to see which provider class is chosen.
 */
package oracle.iam.ui.platform.sso.oam.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.servlet.http.Cookie;

import oracle.iam.ui.platform.sso.api.AutoLoginProvider;
import oracle.iam.ui.platform.sso.exception.AutoLoginException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OAMAutoLoginProviderFactoryTest {
    private static final String URL = "http://apps.example.com:7777/identity/faces/home";
    private static final String USER = "JDOE", PASSWORD = "jdoe-pass-2";
    private static final String[] DOCUMENTS = { "/db/oim-config.xml", "/db/oim-config-javawebgate.xml", "/db/oim-config-11g.xml" };

    /** Points the metadata store at another configuration document and drops the cached configuration. */
    private static AutoLoginProvider provider(String document) {
        System.setProperty("mds.doc./db/oim-config.xml", document);
        // The configuration is cached, so without this clear the factory would keep reading
        // whichever document was loaded first.
        OAMConfigUtil.getSSOConfig().clear();
        return OAMAutoLoginProviderFactory.getAutoLoginProvider();
    }

    /**
     * Turning the set into a name-to-value map lets it be compared with Map.of whatever the set's
     * order; Collectors.toMap throws on a repeated name, so two cookies with one name fail the
     * test.
     */
    private static Map<String, String> cookies(Set<Cookie> set) {
        return set.stream().collect(Collectors.toMap(Cookie::getName, Cookie::getValue));
    }

    @AfterAll
    static void restore() {
        System.clearProperty("mds.doc./db/oim-config.xml");
        OAMConfigUtil.getSSOConfig().clear();
    }

    @Test
    void eachWebgateTypeLogsInAndHandsBackItsCookiesOrRedirect() throws Exception {
        // First document: exactly one cookie, ObSSOCookie, whose value is the provider's token,
        // scoped to ".example.com" and living 120 seconds.
        AutoLoginProvider p = provider(DOCUMENTS[0]);
        p.login(URL, USER, PASSWORD, "10.0.0.5");
        Set<Cookie> set = p.getAuthenticationCookies("apps.example.com", 7777);
        assertEquals(Map.of("ObSSOCookie", p.getToken()), cookies(set));
        Cookie sso = set.iterator().next();
        assertEquals(".example.com", sso.getDomain());
        assertEquals(120, sso.getMaxAge());
        // a relative URL logs in as well: the resource has no host
        p.login("/identity/faces/home", USER, PASSWORD, null);
        assertEquals("/identity/faces/home", p.getRedirectionURL());

        // Second document: two cookies, one named after the host and port passed to
        // getAuthenticationCookies, both holding the token, and the redirect is the requested URL
        // unchanged.
        p = provider(DOCUMENTS[1]);
        p.login(URL, USER, PASSWORD, null);
        assertEquals(Map.of("OAMAuthnCookie_IAMSuiteAgent:80", p.getToken(), "OAMAuthnCookie", p.getToken()),
                     cookies(p.getAuthenticationCookies("IAMSuiteAgent", 80)));
        assertEquals(URL, p.getRedirectionURL());

        // Third document: no cookies at all; instead the redirect points at a submit URL carrying
        // a token of at least 40 word or hyphen characters.
        p = provider(DOCUMENTS[2]);
        p.login(URL, USER, PASSWORD, null);
        String redirect = p.getRedirectionURL();
        assertTrue(redirect.matches(Pattern.quote("http://localhost:14100/access/tap/submit?oam_tap_token=") + "[\\w-]{40,}"), redirect);
        assertTrue(p.getAuthenticationCookies("apps.example.com", 7777).isEmpty());
    }

    @Test
    void wrongPasswordRaisesAutoLoginExceptionForEachWebgateType() {
        // The document path is the assertion message, so a failure says which webgate type let the
        // bad password through.
        for (String document : DOCUMENTS) {
            AutoLoginProvider p = provider(document);
            assertThrows(AutoLoginException.class, () -> p.login(URL, USER, PASSWORD + "x", null), document);
        }
    }

    @Test
    void versionTenantNameAndProtectedResourceRules(@TempDir Path dir) throws Exception {
        // version 11g picks the 11g provider whatever the webgate type
        String doc = new String(getClass().getResourceAsStream("/mds" + DOCUMENTS[1]).readAllBytes(), StandardCharsets.UTF_8);
        // A temporary copy of the second document is rewritten for each variant, so the shared
        // documents stay untouched.
        Path file = dir.resolve("oim-config.xml");
        Files.write(file, doc.replace("<version>10g</version>", "<version>11g</version>").getBytes(StandardCharsets.UTF_8));
        assertTrue(provider(file.toString()) instanceof OAM11gWebGateAutoLoginProvider);
        // without a version the webgate type picks; without a webgate type only 11g picks
        Files.write(file, doc.replace("<version>10g</version>", "").getBytes(StandardCharsets.UTF_8));
        assertTrue(provider(file.toString()) instanceof OAMJavaWebGateAutoLoginProvider);
        // The webgate type element is swapped for a version element and the original version
        // removed, leaving a document with only version 11g.
        Files.write(file, doc.replace("<webgateType>javaWebgate</webgateType>", "<version>11g</version>")
                             .replace("<version>10g</version>", "").getBytes(StandardCharsets.UTF_8));
        assertTrue(provider(file.toString()) instanceof OAM11gWebGateAutoLoginProvider);
        Files.write(file, doc.replace("<webgateType>javaWebgate</webgateType>", "").getBytes(StandardCharsets.UTF_8));
        // With neither a version nor a webgate type the factory cannot choose, and building the
        // provider throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> provider(file.toString()));

        AutoLoginProvider p = provider(DOCUMENTS[0]);
        // Asking for the token before any login throws.
        assertThrows(AutoLoginException.class, p::getToken);
        // With only /admin protected, a login to /identity/faces/home is refused.
        System.setProperty("am.protectedPaths", "/admin");
        try {
            assertThrows(AutoLoginException.class, () -> p.login(URL, USER, PASSWORD, null));
        } finally {
            System.clearProperty("am.protectedPaths");
        }
        // multi-tenant: "<tenant>.<login>", and a name without a tenant is refused
        System.setProperty("oracle.multitenant.enabled", "true");
        try {
            // Under multi-tenancy "acme.JDOE" passes, while the bare login name is refused on the
            // next line.
            p.login(URL, "acme." + USER, PASSWORD, null);
            assertThrows(AutoLoginException.class, () -> p.login(URL, USER, PASSWORD, null));
        } finally {
            System.clearProperty("oracle.multitenant.enabled");
        }
    }
}
