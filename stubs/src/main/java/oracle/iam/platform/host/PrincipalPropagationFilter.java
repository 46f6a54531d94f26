// Stand-in for the application server's identity propagation: copies the container-authenticated
// principal of each request into the identity server's per-thread context, and clears it after.
// Registered only by the Jetty override descriptor (as a listener that adds this filter ahead of
// the web.xml filters). The empty lifecycle methods are there because the container's servlet API
// (3.1) has no default methods for them.
package oracle.iam.platform.host;

import java.io.IOException;
import java.security.Principal;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import oracle.iam.platform.context.ContextManager;

public class PrincipalPropagationFilter implements Filter, ServletContextListener {

    public void contextInitialized(ServletContextEvent event) {
        // isMatchAfter=false: matched before the filters the descriptors declare.
        event.getServletContext().addFilter("PrincipalPropagationFilter", PrincipalPropagationFilter.class)
             .addMappingForUrlPatterns(null, false, "/*");
    }

    public void contextDestroyed(ServletContextEvent event) {
    }

    public void init(FilterConfig config) {
    }

    public void destroy() {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        Principal principal = ((HttpServletRequest) request).getUserPrincipal();
        ContextManager.clearContext();
        if (principal != null) {
            ContextManager.setOIMUser(principal.getName());
        }
        try {
            chain.doFilter(request, response);
        } finally {
            ContextManager.clearContext();
        }
    }
}
