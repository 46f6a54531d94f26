// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.request.exception;

public class NoRequestPermissionException extends Exception {
}
