// Stand-in for the access server SDK's token exception CryptoException.
package oracle.security.am.common.dap.exceptions;

public class CryptoException extends Exception {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
