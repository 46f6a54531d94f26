// Stand-in for the identity server's entitlement service.
package oracle.iam.provisioning.api;

import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Entitlement;

public interface EntitlementService {

  Entitlement findEntitlement(long entitlementKey) throws GenericProvisioningException;
}
