// Stand-in for the identity server's application instance service.
package oracle.iam.provisioning.api;

import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.ApplicationInstance;

public interface ApplicationInstanceService {

  ApplicationInstance findApplicationInstanceByKey(long key) throws GenericProvisioningException;
}
