// Stand-in for the identity server's configuration service: attribute definitions per entity.
package oracle.iam.configservice.api;

import java.util.Map;

import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.vo.AttributeDefinition;

public interface ConfigManager {

  Map<String, AttributeDefinition> getAttributes(Constants.Entity entity) throws ConfigManagerException;
}
