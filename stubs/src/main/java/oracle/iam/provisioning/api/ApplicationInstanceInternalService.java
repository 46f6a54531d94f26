// Stand-in for the identity server's internal application instance service.
package oracle.iam.provisioning.api;

import java.util.List;

import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.vo.FormInfo;

public interface ApplicationInstanceInternalService {

  List<FormInfo> findChildForms(String parentFormKey) throws GenericProvisioningException;
}
