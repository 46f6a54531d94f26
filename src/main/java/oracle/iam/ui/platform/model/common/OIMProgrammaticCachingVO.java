package oracle.iam.ui.platform.model.common;

import java.util.List;

import oracle.adf.share.logging.ADFLogger;
import oracle.jbo.Row;
import oracle.jbo.ViewLink;

/**
 * Base for child views whose data depends on the current row of a master view found through a view
 * link.
 */
public abstract class OIMProgrammaticCachingVO extends OIMProgrammaticVO {

	public OIMProgrammaticCachingVO() {
		super();
	}
	
	protected abstract String getViewName();
	protected abstract DataProvider<? extends ModelAdapterBean> getDataProvider(ModelAdapterBean bean);
	
	/**
	 * Provides data provider for view objects 
	 */
	@Override
	public DataProvider<? extends ModelAdapterBean> getDataProvider() {
		
		ViewLink vl = null;
		String[] viewLinkNames = getApplicationModule().getViewLinkNames(true, true);
		for(String vlName : viewLinkNames) {
			// Assumption is view link name will end with the view name followed by "Link".
			if(vlName.endsWith(getName() + "Link")) {
				vl = getApplicationModule().findViewLink(vlName);
				break;
			}
		}
		
		if(vl == null) {
			throw new UnsupportedOperationException("View Link not found for view -" + this.getViewName());
		}
		
		// Forcefully fire first if no current row is set
		OIMProgrammaticVO vo = (OIMProgrammaticVO)vl.getSource();
		int i = vo.getCurrentRowIndex();
		int count = vo.getRowCount();
		// Without this, a master that has rows but no current row would produce no data for the
		// child.
		if(i < 0  && count > 0) {
			vo.setCurrentRow(vo.first());
			logger.log(ADFLogger.TRACE, "currentRowIndex is < 0 and count > 0=> i=" + i + " count=" +count);
			i = 0;
			logger.log(ADFLogger.TRACE, "currentRowIndex after setting vo.first: " + vo.getCurrentRowIndex());
		}
		
		// indicates no row in view, in this case just return null
		if(i == -1)
			return null;
		
		// Get the current source master row
		Row row = vo.getCurrentRow();
		List<ModelAdapterBean> resultSet = vo.getResultSet();
		// An index beyond the cached result set means the master row has no bean yet, so null is
		// returned.
		if(resultSet == null || resultSet.isEmpty() || i >= resultSet.size())
			return null;
		
	   
		ModelAdapterBean currentRowBean = getCurrentRowBean(row, vo);
				
		return getDataProvider(currentRowBean);
	}
	
	protected abstract ModelAdapterBean getCurrentRowBean(Row row, OIMProgrammaticVO vo);
}
