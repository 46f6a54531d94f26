// Stand-in for the identity server's client: hands out in-memory services over one shared store
// (see oracle.iam.platform.store.Store) and checks passwords against the store's users.
package oracle.iam.platform;

import java.util.Hashtable;

import javax.security.auth.login.LoginException;

import oracle.iam.platform.store.Services;

public class OIMClient {

  /** The environment (provider URL and the like) is not needed: the store is in memory. */
  public OIMClient(Hashtable environment) {
  }

  public <T> T getService(Class<T> serviceClass) {
    return Services.get(serviceClass);
  }

  /** Checks the password against the store's user with that login (LoginException when wrong). */
  public void login(String user, String password) throws LoginException {
    Services.login(user, password);
  }
}
