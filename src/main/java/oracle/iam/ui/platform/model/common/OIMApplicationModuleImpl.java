package oracle.iam.ui.platform.model.common;

import oracle.jbo.ViewObject;
import oracle.jbo.server.ApplicationModuleImpl;

/**
 * Extension of framework ApplicationModuleImpl
**/
public class OIMApplicationModuleImpl extends ApplicationModuleImpl {
    public OIMApplicationModuleImpl() {
        super();
    }

    /**
     * Resets the VO current row by refreshing itself from database.
     * @param viewObject
     */
    protected void resetViewObjectCurrentRow(final ViewObject viewObject) {
        // Needs a current row; a view object with no current row throws NullPointerException. The
        // argument 10 is the refresh mode flag passed to Row.refresh.
        viewObject.getCurrentRow().refresh(10);
    }

}
