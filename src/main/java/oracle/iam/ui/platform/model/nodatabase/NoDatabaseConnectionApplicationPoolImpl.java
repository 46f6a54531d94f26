/*
 * Application pool that reports passivation support only when the jbo.server.internal_connection
 * system property is set, with any value, and otherwise returns false.
 */
package oracle.iam.ui.platform.model.nodatabase;

import oracle.jbo.common.ampool.ApplicationPoolImpl;

public class NoDatabaseConnectionApplicationPoolImpl
    extends ApplicationPoolImpl
{
    @Override
    public boolean isSupportsPassivation()
    {
        String lInternalConnection = System.getProperty("jbo.server.internal_connection");

        if (lInternalConnection == null) {
            return false;
        }

        return super.isSupportsPassivation();
    }
}
