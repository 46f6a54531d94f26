/*
 * Generic resource entity: rows are wrapped in StaticModelAdapterBean and persisted through a
 * newly created OIMGenericResourceDataProvider.
 */
package oracle.iam.ui.platform.model.common;

import oracle.jbo.Row;

public class OIMResourceEO extends OIMProgrammaticEO {

	@Override
	public ModelAdapterBean toAdapterBean(Row r) {
		return new StaticModelAdapterBean(r);
	}

	@Override
	public DataProvider<? extends ModelAdapterBean> getDataProvider() {
		return new OIMGenericResourceDataProvider();
	}
}
