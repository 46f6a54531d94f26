// Stand-in for the UI framework's exception for a locale a formatter cannot use.
package oracle.jbo.format;

import oracle.jbo.JboException;

public class UnknownLocaleException extends JboException {
    public UnknownLocaleException(String message) {
        super(message);
    }
}
