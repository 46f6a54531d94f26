// Stand-in for the identity server's organization management service.
package oracle.iam.identity.orgmgmt.api;

import java.util.Set;

import oracle.iam.identity.exception.OrganizationManagerException;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.platform.authopss.vo.OperationContext;

public interface OrganizationManager {

  Organization getDetails(String orgKey, Set<String> retAttrs, boolean isName, OperationContext context)
    throws OrganizationManagerException;
}
