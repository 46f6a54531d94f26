/*
 * Plain view row with no behavior beyond the framework's ViewRowImpl.
 */
package oracle.iam.ui.platform.model.common;

import oracle.jbo.server.ViewRowImpl;

public class OIMProgrammaticVORow extends ViewRowImpl {
	
	public OIMProgrammaticVORow() {
	}
}
