// Stand-in for the identity server's request profile service.
package oracle.iam.requestprofile.api;

import java.util.List;

import oracle.iam.requestprofile.exception.RequestProfileServiceException;
import oracle.iam.requestprofile.vo.RequestProfile;

public interface RequestProfileService {

  List<RequestProfile> searchRequestProfiles(String profileName, String entityType, String entityId)
    throws RequestProfileServiceException;
}
