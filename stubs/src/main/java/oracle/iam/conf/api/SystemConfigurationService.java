// Stand-in for the identity server's system property service.
package oracle.iam.conf.api;

import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;

public interface SystemConfigurationService {

  SystemProperty getSystemProperty(String name) throws SystemConfigurationServiceException;

  SystemProperty getSystemPropertiesForUnauthenticatedUsers(String name)
    throws SystemConfigurationServiceException;
}
