// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.configservice.exception;

public class ConfigManagerException extends Exception {
}
