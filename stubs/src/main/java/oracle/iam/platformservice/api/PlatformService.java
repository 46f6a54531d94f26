// Stand-in for the identity server's platform service: single sign-on flag and message lookup.
package oracle.iam.platformservice.api;

import java.util.List;

public interface PlatformService {

  boolean isSSOEnabled();

  String getLocalizedMessage(List<String> bundleNames, Exception e, Object... arguments);

  String getLocalizedMessage(String bundleName, Exception e, Object... arguments);
}
