// Stand-in for the identity server's provisioning service.
package oracle.iam.provisioning.api;

import oracle.iam.provisioning.exception.EntitlementInstanceNotFoundException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.EntitlementInstance;

public interface ProvisioningService {

  Account getAccountDetails(long accountId) throws GenericProvisioningException;

  EntitlementInstance getEntitlementInstance(long entitlementInstanceKey)
    throws EntitlementInstanceNotFoundException, GenericProvisioningException;
}
