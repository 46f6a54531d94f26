/*
 * Makes resource view rows read-only according to the operation encoded in the query's requestId
 * criterion.
 */
package oracle.iam.ui.platform.model.common;

import java.util.List;

import oracle.iam.ui.platform.model.filter.Criteria;
import oracle.iam.ui.platform.model.filter.Criterion;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ViewRowImpl;

public class OIMResourceVORowImpl extends ViewRowImpl {
	/**
	 * Criteria are resolved on the first isAttributeUpdateable call and reused afterwards; if the
	 * lookup yields null, it is retried on each call.
	 */
	private Criteria crCache = null;
	private boolean isChildRow = false;

	public OIMResourceVORowImpl() {
		crCache = null;
	}

	/**
	 * Reads the operation from the criteria of the query collection and makes
	 * the row read-only for view operations, and child rows also for updates.
	 */
	@Override
	public boolean isAttributeUpdateable(int i) {
		if (crCache == null) {
			OIMProgrammaticVO vo = (OIMProgrammaticVO)this.getViewObject();
			isChildRow = false;
			// For a child VO not used as a parent, the criteria are read from the source VO of its
			// first view link, and the row is marked as a child.
			if (getViewObject() instanceof OIMChildResourceVO && !((OIMChildResourceVO)getViewObject()).isUsedAsParentVO()) {
				vo = (OIMProgrammaticVO)vo.getViewLinks()[0].getSource();
				isChildRow = true;
			}
			QueryCollection qc = vo.getQueryCollection();
			crCache = vo.getCriteria(qc, null, 0);
		}
		if (crCache != null) {
			String operation = getOperationName(crCache);
			if (operation != null && (operation.equals("VIEW") || operation.equals("APPROVAL_VIEW") || operation.equals("ACCOUNT_VIEW"))) {
				return false;
			} else if (isChildRow && operation != null && (operation.equals("ACCOUNT_UPDATE") || operation.equals("APPROVAL_UPDATE"))) {
				return false;
			}
		}
		return super.isAttributeUpdateable(i);
	}

	/**
	 * Returns the second "::"-separated segment of the first requestId criterion, so
	 * "42::ACCOUNT_UPDATE" gives "ACCOUNT_UPDATE". A value without "::", or no criterion at all,
	 * gives null, which leaves updatability to the superclass.
	 */
	private String getOperationName(Criteria criteria) {
		String retVal = null;
		List<Criterion> crs = crCache.getCriterion("requestId");
		if (crs != null && crs.size() > 0) {
			Criterion cr = crs.get(0);
			String requestIdValue = (String)cr.getValue();
			if (requestIdValue != null && requestIdValue.contains("::")) {
				retVal = requestIdValue.split("::")[1];
			}
		}
		return retVal;

	}
}
