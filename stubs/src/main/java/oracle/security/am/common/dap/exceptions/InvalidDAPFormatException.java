// Stand-in for the access server SDK's token exception InvalidDAPFormatException.
package oracle.security.am.common.dap.exceptions;

public class InvalidDAPFormatException extends Exception {
    public InvalidDAPFormatException(String message) {
        super(message);
    }
}
