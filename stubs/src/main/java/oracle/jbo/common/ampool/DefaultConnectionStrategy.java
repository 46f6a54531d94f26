// Stand-in for the UI framework's connection strategy: creates an application module; one that
// needs a database connection (the default) fails, as there is no database here.
package oracle.jbo.common.ampool;

import java.util.Hashtable;
import java.util.logging.Logger;

import oracle.jbo.ApplicationModule;
import oracle.jbo.JboException;
import oracle.jbo.server.ApplicationModuleImpl;

public class DefaultConnectionStrategy {
    private static final Logger LOG = Logger.getLogger(DefaultConnectionStrategy.class.getName());

    public ApplicationModule createApplicationModule(Hashtable env) {
        LOG.fine(() -> "createApplicationModule " + env);
        if (!Boolean.FALSE.equals(env.get("RequiresConnection"))) {
            throw new JboException("No database connection available");
        }
        return new ApplicationModuleImpl();
    }
}
