// Stand-in for the server platform layer's failure exception.
package oracle.jrf;

public class PortabilityLayerException extends Exception {
    public PortabilityLayerException(String message) {
        super(message);
    }
}
