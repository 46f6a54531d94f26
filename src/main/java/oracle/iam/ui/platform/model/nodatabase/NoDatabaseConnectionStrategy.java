package oracle.iam.ui.platform.model.nodatabase;

import java.util.Hashtable;

import oracle.jbo.ApplicationModule;
import oracle.jbo.common.PropertyMetadata;
import oracle.jbo.common.ampool.DefaultConnectionStrategy;

/**
 * Connection strategy that creates application modules which do not require
 * a database connection and have failover disabled.
 */
public class NoDatabaseConnectionStrategy
    extends DefaultConnectionStrategy
{
    /**
     * Changes the caller's environment table before the module is created, so the caller sees the
     * added entries.
     */
    @Override
    public ApplicationModule createApplicationModule(Hashtable pEnv)
    {
        //the application module does not require a database connection
        pEnv.put("RequiresConnection", Boolean.FALSE);

        //disable 'failover' behavior
        pEnv.put(PropertyMetadata.ENV_DO_FAILOVER.pName, "false");

        return super.createApplicationModule(pEnv);
    }
}
