// Stand-in for a checked exception of the identity server's client API.
package oracle.iam.requestprofile.exception;

public class RequestProfileServiceException extends Exception {
}
