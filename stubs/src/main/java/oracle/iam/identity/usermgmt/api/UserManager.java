// Stand-in for the identity server's user management service.
package oracle.iam.identity.usermgmt.api;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.identity.exception.UserManagerException;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.platform.authopss.vo.OperationContext;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public interface UserManager {

  List<User> search(SearchCriteria criteria, Set<String> retAttrs, HashMap<String, Object> configParams)
    throws UserManagerException;

  User getDetails(String userKey, Set<String> retAttrs, boolean isUserLogin) throws UserManagerException;

  User getDetails(String userKey, Set<String> retAttrs, boolean isUserLogin, OperationContext context)
    throws UserManagerException;
}
