// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.conf.exception;

public class SystemConfigurationServiceException extends Exception {
}
