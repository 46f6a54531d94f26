/*
 * Tests the navigation filter that sends users with pending password or challenge steps to the
 * first-login page. Each request is built from dynamic proxies over the servlet interfaces, with a
 * plain map standing behind the session, and its outcome is reduced to the redirect target,
 * "chain" when the filter passes the request on, or "" when it does neither. Every request must
 * also carry the no-cache headers. The user is set in ContextManager for each request, and the
 * first test clears that context when it ends.
 */
package oracle.iam.platform.servletfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Principal;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PwdMgmtNavigationFilterTest {

    /**
     * Builds a JDK proxy that answers every interface call with the function, given the method
     * name and arguments. The proxy argument is ignored. A null answer for a method with a
     * primitive return type makes the proxy throw NullPointerException.
     */
    private static <T> T proxy(Class<T> type, java.util.function.BiFunction<String, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                                                (p, m, a) -> answer.apply(m.getName(), a)));
    }

    /** One request of the given user (null: anonymous) in the session; the redirect, "chain", or "". */
    private static String request(PwdMgmtNavigationFilter filter, String user, String path,
                                  Map<String, Object> session) throws Exception {
        // The user is set in the thread's ContextManager and is also returned as the request
        // principal; a null user gives an anonymous request with no principal.
        ContextManager.setOIMUser(user);
        // getAttribute reads the shared map, and any other session call is stored as a put of its
        // first two arguments. Flags the filter writes therefore carry over to later requests that
        // pass the same map.
        HttpSession s = proxy(HttpSession.class, (m, a) -> m.equals("getAttribute") ? session.get(a[0])
                                                          : session.put((String) a[0], a[1]));
        // Only these four request methods answer; every other request call returns null.
        HttpServletRequest req = proxy(HttpServletRequest.class, (m, a) -> switch (m) {
            case "getUserPrincipal" -> user == null ? null : (Principal) () -> user;
            case "getRequestURI" -> path;
            case "getRequestURL" -> new StringBuffer("http://host" + path);
            case "getSession" -> s;
            default -> null;
        });
        Map<String, String> headers = new HashMap<>();
        // A one-element array, so the lambdas below can record the outcome; it stays "" when the
        // filter neither redirects nor continues the chain.
        String[] result = { "" };
        HttpServletResponse res = proxy(HttpServletResponse.class, (m, a) -> {
            if (m.equals("setHeader")) headers.put((String) a[0], (String) a[1]);
            if (m.equals("sendRedirect")) result[0] = (String) a[0];
            return null;
        });
        // Reaching the chain overwrites any redirect recorded earlier in the same call.
        FilterChain chain = (q, r) -> result[0] = "chain";
        filter.doFilter(req, res, chain);
        // The test expects these headers on every request, whether it is redirected or passed on.
        assertEquals("no-cache, no-store", headers.get("Cache-Control"));
        assertEquals("0", headers.get("Expires"));
        return result[0];
    }

    @Test
    void sendsEachUserOfTheDataToTheFirstLoginStepTheirFlagsNeed() throws Exception {
        PwdMgmtNavigationFilter filter = new PwdMgmtNavigationFilter();
        // The filter is initialised without a FilterConfig; the second test shows init reading the
        // store file named by a system property.
        filter.init(null);
        String page = "/identity/faces/firstlogin?action=";
        String back = "&&backUrl=http://host/identity/home";
        Map<String, String> expected = Map.of("MCHANGE", page + "changepwd" + back,
                                              "PEXPIRED", page + "pwdexpired" + back,
                                              "NOCHAL", page + "setchallenges" + back,
                                              "NEWHIRE", page + "changepwdandsetchallenges" + back);
        for (Map.Entry<String, String> e : expected.entrySet()) {
            // A fresh session for each user, so flags stored for one user cannot let the next one
            // through.
            Map<String, Object> session = new HashMap<>();
            assertEquals(e.getValue(), request(filter, e.getKey(), "/identity/home", session), e.getKey());
            // redirected again while the condition lasts; the first-login page itself passes
            assertEquals(e.getValue(), request(filter, e.getKey(), "/identity/home", session), e.getKey());
            // The first-login page itself is passed on while the condition lasts, so the redirect
            // cannot loop.
            assertEquals("chain", request(filter, e.getKey(), "/identity/faces/firstlogin", session));
        }
        // the expiry warning once per session, then the session is left alone
        Map<String, Object> session = new HashMap<>();
        // A user who is only warned of expiry is redirected once; after that the session flag lets
        // requests through.
        assertEquals(page + "changepwd" + back, request(filter, "PWARNED", "/identity/home", session));
        assertEquals("chain", request(filter, "PWARNED", "/identity/home", session));
        assertEquals(true, session.get("PWARNED.LoginFLOWRedirected"));
        // nothing pending: passes and is marked as checked for the session
        session = new HashMap<>();
        assertEquals("chain", request(filter, "jdoe", "/identity/home", session));
        // The flag key is the login in upper case plus ".LoginFLOWRedirected", so a lower-case
        // login is stored under its upper-case form.
        assertEquals(true, session.get("JDOE.LoginFLOWRedirected"));
        // An anonymous request passes on without a redirect.
        assertEquals("chain", request(filter, null, "/identity/home", new HashMap<>()));
        ContextManager.clearContext();
    }

    @Test
    void withSingleSignOnNobodyIsRedirected(@TempDir Path dir) throws Exception {
        Path data = dir.resolve("data.txt");
        // Copies the classpath sample store with SSO switched on. The replace changes the text
        // only if the sample holds exactly "SSO.Enabled = false".
        String sample = new String(getClass().getResourceAsStream("/identity-store.txt").readAllBytes(), StandardCharsets.UTF_8);
        Files.write(data, sample.replace("SSO.Enabled = false", "SSO.Enabled = true").getBytes(StandardCharsets.UTF_8));
        PwdMgmtNavigationFilter filter = new PwdMgmtNavigationFilter();
        // The property must be set before init, since init reads the store then.
        System.setProperty("identity.store.file", data.toString());
        try {
            filter.init(null);
            // NEWHIRE, who is redirected in the first test, now passes on.
            assertEquals("chain", request(filter, "NEWHIRE", "/identity/home", new HashMap<>()));
        } finally {
            // The property is cleared and init runs again even when the assertion fails, so what
            // init loads comes from the default store again.
            System.clearProperty("identity.store.file");
            filter.init(null);
            ContextManager.clearContext();
        }
    }
}
