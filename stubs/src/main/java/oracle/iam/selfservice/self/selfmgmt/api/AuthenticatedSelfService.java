// Stand-in for the identity server's self-service of the logged-in user.
package oracle.iam.selfservice.self.selfmgmt.api;

import java.util.HashMap;
import java.util.Set;

import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.selfservice.exception.AuthSelfServiceException;
import oracle.iam.selfservice.exception.UserLookupException;

public interface AuthenticatedSelfService {

  User getProfileDetails(Set<String> retAttrs) throws UserLookupException;

  HashMap<String, Object> getChallengeValuesForSelf() throws AuthSelfServiceException;
}
