// Stand-in for the UI framework's default error handler: reportException records the exception on
// the binding container.
package oracle.adf.model.binding;

import java.util.logging.Logger;

public class DCErrorHandlerImpl {
    private static final Logger LOG = Logger.getLogger(DCErrorHandlerImpl.class.getName());

    public DCErrorHandlerImpl(boolean throwErrors) {
    }

    public void reportException(DCBindingContainer bc, Exception ex) {
        LOG.fine(() -> "reportException " + ex);
        bc.addException(ex);
    }
}
