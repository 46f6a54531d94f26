// Stand-in for a checked exception of the identity server's configuration service.
package oracle.iam.configservice.exception;

public class AccessDeniedException extends ConfigManagerException {
}
