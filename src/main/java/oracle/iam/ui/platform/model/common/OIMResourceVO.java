/*
 * Generic resource view object, reading through a newly created OIMGenericResourceDataProvider.
 */
package oracle.iam.ui.platform.model.common;

public class OIMResourceVO extends OIMProgrammaticVO {

	@Override
	public DataProvider<? extends ModelAdapterBean> getDataProvider() {
		return new OIMGenericResourceDataProvider();
	}
}
