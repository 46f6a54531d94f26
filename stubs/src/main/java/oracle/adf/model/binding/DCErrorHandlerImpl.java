// Stand-in for the UI framework's default error handler: reportException records the exception on
// the binding container; getDisplayMessage gives the text shown for it.
package oracle.adf.model.binding;

import java.util.logging.Logger;

import oracle.adf.model.BindingContext;

public class DCErrorHandlerImpl {
    private static final Logger LOG = Logger.getLogger(DCErrorHandlerImpl.class.getName());
    private final boolean throwErrors;

    public DCErrorHandlerImpl(boolean throwErrors) {
        this.throwErrors = throwErrors;
    }

    public void reportException(DCBindingContainer bc, Exception ex) {
        LOG.fine(() -> "reportException " + ex);
        bc.addException(ex);
    }

    public String getDisplayMessage(BindingContext ctx, Exception ex) {
        return ex.getMessage();
    }
}
