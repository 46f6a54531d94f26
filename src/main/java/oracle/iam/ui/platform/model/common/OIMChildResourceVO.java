package oracle.iam.ui.platform.model.common;

import java.util.Iterator;
import java.util.List;

import oracle.adf.share.logging.ADFLogger;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.ui.platform.model.filter.Criteria;
import oracle.iam.ui.platform.model.filter.Criterion;
import oracle.jbo.Row;
import oracle.jbo.server.QueryCollection;

/**
 * VO to be used for child data.
**/
public class OIMChildResourceVO extends OIMProgrammaticCachingVO {

    public OIMChildResourceVO() {
        super();
    }

    /* (non-Javadoc)
     * @see oracle.iam.ui.platform.model.common.OIMProgrammaticCachingVO#getDataProvider()
     */
    @Override
    public DataProvider<? extends ModelAdapterBean> getDataProvider() {
        // Rows whose rowType criterion is Entitlement are served by the generic resource provider
        // rather than the inherited one.
        if (isUsedAsParentVO()) {
            return new OIMGenericResourceDataProvider();
        } else {
            return super.getDataProvider();
        }
    }

    /**
     * Returns whether the VO is used as a parent VO or falls back to the
     * default one.
     * 
     * @return true if the VO is used as parent.
     */
    boolean isUsedAsParentVO() {
        final QueryCollection qc = getQueryCollection();
        final Criteria criteria = this.getCriteria(qc, null, 0);
        // Only the first rowType criterion is checked, and it must equal the Entitlement name
        // exactly. With no criterion the result is false.
        final List<Criterion> crs = criteria.getCriterion("rowType");
        if ((crs != null) && (crs.size() > 0)) {
            final Criterion cr = crs.get(0);
            final Object rowType = cr.getValue();
            if (OIMType.Entitlement.toString().equals(rowType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a name that can be used to refer to a view in DV.
     * 
     * @return the view name.
     */
    @Override
    protected String getViewName() {
        String name = this.getName();
        // reduce unwanted part
        if ((this.getViewLinks() != null) && (this.getViewLinks().length > 0)) {
            // Strips the master view's name, less its last two characters, from the front of this
            // view's name. For example a source "AbcVO" gives the prefix "Abc", and a name
            // "AbcChildVO" becomes "ChildVO". This assumes the name starts with that prefix and
            // the source name has at least two characters.
            String dataSetName = this.getViewLinks()[0].getSource().getName();
            dataSetName = dataSetName.substring(0, dataSetName.length() - 2);
            name = name.substring(dataSetName.length());
        }
        return name;
    }

    /* (non-Javadoc)
     * @see oracle.iam.ui.platform.model.common.OIMProgrammaticCachingVO#getDataProvider(oracle.iam.ui.platform.model.common.ModelAdapterBean)
     */
    @Override
    protected DataProvider<? extends ModelAdapterBean> getDataProvider(final ModelAdapterBean mab) {
        // Only generic resource beans have a child provider; for any other bean null is returned
        // and the caller must handle it.
        if (mab instanceof OIMGenericResourceModelAdapterBean) {
            return new OIMGenericChildResourceDataProvider(((OIMGenericResourceModelAdapterBean) mab),
                                                           this.getViewName());
        } else {
            logger.log(ADFLogger.TRACE, "Returning dataprovider is null");
            return null;
        }
    }

    /* (non-Javadoc)
     * @see oracle.iam.ui.platform.model.common.OIMProgrammaticCachingVO#getCurrentRowBean(oracle.jbo.Row, oracle.iam.ui.platform.model.common.OIMProgrammaticVO)
     */
    @Override
    protected ModelAdapterBean getCurrentRowBean(final Row row,
                                                 final OIMProgrammaticVO vo) {
        ModelAdapterBean mab = null;
        // Returns the first bean in the result set whatever row is passed, or null if the set is
        // empty.
        for (final Iterator iterator = vo.getResultSet().iterator(); iterator.hasNext();) {
            mab = (ModelAdapterBean) iterator.next();
            break;
        }
        logger.log(ADFLogger.TRACE, "currentRowBean returned.");
        return mab;
    }
}
