/*
 * Servlet filter that resolves each HTTP request's locale with LocaleResolver, stores it as the
 * resolved locale in ContextManager, and then passes the request on down the chain.
 */
package oracle.iam.ui.platform.servletfilter;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.platform.context.ContextAwareString;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.ui.platform.utils.LocaleResolver;
import oracle.iam.ui.platform.utils.log.LoggerUtils;

public class IdentityContextFilter implements Filter {
    private FilterConfig _filterConfig = null;

    protected static ADFLogger logger = LoggerUtils.createLogger();

    public IdentityContextFilter() {
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        _filterConfig = filterConfig;
    }

    public void destroy() {
        _filterConfig = null;

    }

    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain) throws IOException,
                                                   ServletException {
        // The request must be an HttpServletRequest, because the cast fails for any other request
        // type.
        Locale locale =
            LocaleResolver.getInstance().resolveLocale((HttpServletRequest)request);
        Locale contextLocale = ContextManager.getResolvedLocale(true);
        if (contextLocale != null) {
            // When a resolved locale already exists, it is replaced only if it differs from the
            // request's locale. The replacement is stored under the RESOLVED_LOCALE key as the
            // locale's toString form, such as "en_US". An equal locale is left untouched.
            if (!locale.equals(contextLocale)) {
                ContextManager.setValue("RESOLVED_LOCALE",
                                        new ContextAwareString(locale.toString()),
                                        true);
            }
        } else {
            // No resolved locale exists yet, so the request's locale is set directly.
            ContextManager.setResolvedLocale(locale);
        }
        // The chain runs only after the locale is stored, so later filters and the servlet see it.
        chain.doFilter(request, response);
    }
}
