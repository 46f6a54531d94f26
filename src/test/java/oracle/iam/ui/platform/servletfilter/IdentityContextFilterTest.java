package oracle.iam.ui.platform.servletfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.Locale;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import oracle.iam.platform.context.ContextManager;

import org.junit.jupiter.api.Test;

class IdentityContextFilterTest {

    /** The context's resolved locale as the rest of the chain sees it. */
    private static Locale filter(Cookie[] cookies, Locale browser) throws Exception {
        // The proxy answers only getCookies and getLocale; every other request method returns
        // null, so this path of the filter must get by on cookies and the browser locale alone.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(
            HttpServletRequest.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
            (p, m, a) -> m.getName().equals("getCookies") ? cookies : m.getName().equals("getLocale") ? browser : null);
        // A one-element array lets the chain lambda hand back a value, since a lambda cannot
        // assign a local variable.
        Locale[] seen = new Locale[1];
        // The locale is read inside the chain because that is the point the test checks: the
        // context must already be set before the chain runs. The response is null.
        new IdentityContextFilter().doFilter(req, null, (q, r) -> seen[0] = ContextManager.getResolvedLocale());
        return seen[0];
    }

    @Test
    void requestLocaleBecomesTheContextLocaleBeforeTheChain() throws Exception {
        ContextManager.clearContext();
        // The cookie value is "v1.0~" followed by Base64 of "~"-separated key=value pairs. Outside
        // apps mode, preferredLanguage (fr-CA) wins over both the cookie's locale (de-AT) and the
        // browser (de-DE).
        String prefs = Base64.getEncoder().encodeToString("fontSize=12~locale=de-AT~preferredLanguage=fr-CA".getBytes());
        Cookie cookie = new Cookie("ORA_FUSION_PREFS", "v1.0~" + prefs);
        assertEquals(Locale.CANADA_FRENCH, filter(new Cookie[] { cookie }, Locale.GERMANY));
        // no cookie: the browser's locale replaces the one already in the context
        assertEquals(Locale.GERMANY, filter(null, Locale.GERMANY));
        // Norwegian with a country becomes plain "no"
        assertEquals(new Locale("no"), filter(null, new Locale("nb", "NO")));
        // no cookie: the user's preference
        ContextManager.setUserPreference(ContextManager.USERDETAILS.LOCALE.getKey(), Locale.JAPAN);
        // With an empty cookie array and a null browser locale, the user preference set above is
        // used.
        assertEquals(Locale.JAPAN, filter(new Cookie[0], null));
        // in the other environment the cookie's "locale" entry counts
        System.setProperty("oracle.fusion.appsMode", "true");
        try {
            assertEquals(new Locale("de", "AT"), filter(new Cookie[] { cookie }, Locale.GERMANY));
        } finally {
            // Cleared in finally so apps mode cannot leak into later tests if the assertion fails.
            System.clearProperty("oracle.fusion.appsMode");
        }
        // Clearing again drops the JAPAN user preference so other tests start from an empty
        // context.
        ContextManager.clearContext();
    }
}
