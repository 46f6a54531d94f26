/*
 * Supplies rows to an ADF view object from an OIM data provider instead of SQL.
 * executeQueryForCollection builds a filter Criteria from the order-by clause, the collection's
 * range, bind parameters and applied view criteria (getCriteria), turns it into a nested OIM
 * SearchCriteria (getSearchCriteria) and calls the subclass's DataProvider. Range-paged access
 * modes keep the returned PagedArrayList as the collection's user data and read it as rows are
 * created. Other modes copy the results into the shared mResultSet, cap it for root view objects,
 * and track an Integer fetch position per collection, which hasNextForCollection and
 * createRowFromResultSet then read.
 */
package oracle.iam.ui.platform.model.common;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import oracle.adf.share.logging.ADFLogger;
import oracle.dms.instrument.PhaseEvent;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.entitymgr.vo.SearchCriteria.Operator;
import oracle.iam.ui.platform.exception.OIMRuntimeException;
import oracle.iam.ui.platform.model.filter.Comparator;
import oracle.iam.ui.platform.model.filter.Conjunction;
import oracle.iam.ui.platform.model.filter.Criteria;
import oracle.iam.ui.platform.model.filter.Criterion;
import oracle.iam.ui.platform.model.filter.Filter;
import oracle.iam.ui.platform.model.filter.FilterCriteriaItem;
import oracle.iam.ui.platform.utils.DmsUtils;
import oracle.iam.ui.platform.utils.LookupUtils;
import oracle.iam.ui.platform.utils.OIMEOVOUtils;
import oracle.iam.ui.platform.utils.log.LogLocation;
import oracle.iam.ui.platform.utils.log.LoggerUtils;
import oracle.jbo.AttributeDef;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaItem;
import oracle.jbo.ViewCriteriaItemCompound;
import oracle.jbo.ViewCriteriaManager;
import oracle.jbo.ViewCriteriaRow;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;
import oracle.jbo.domain.Date;
import oracle.jbo.domain.NullValue;
import oracle.jbo.server.AttributeDefImpl;
import oracle.jbo.server.QueryCollection;
import oracle.jbo.server.ViewAttributeDefImpl;
import oracle.jbo.server.ViewDefImpl;
import oracle.jbo.server.ViewObjectImpl;
import oracle.jbo.server.ViewRowImpl;
import oracle.jbo.server.ViewRowSetImpl;

/**
 * Subclasses supply getDataProvider; in range-paged modes only a PagedArrayList result produces
 * rows, any other result closes the collection empty.
 */
public abstract class OIMProgrammaticVO extends ViewObjectImpl {

    public OIMProgrammaticVO() {
        super();
    }

    /**
    * Search result list retrieved from the data provider
    */
    protected List<ModelAdapterBean> mResultSet = new ArrayList<ModelAdapterBean>();
    /**
     * -1 until the first non-paged execution, then the size of mResultSet after any trimming;
     * compared with each collection's fetch position to detect the end.
     */
    protected int mRowCount = -1;

    /**
     * 0 means the cap is not set yet; checkMaxRowFetched sets it to 300 on first use, and a value
     * of -1 disables trimming.
     */
    protected int mMaxRowCount = 0;
    private boolean setQueryToNull = true;
    /**
     * Logger Instance for all VO instances
     */
    protected static ADFLogger logger = LoggerUtils.createLogger();
    /*
     * logging vars
     */
    private static final LogLocation ll = new LogLocation();
    /**
     * attribute used to map to OIM attribute to be searched. If specified, value of this property is used
     * instead of the view attribute name.
     */
    public static final String OIM_ATTRIBUTE = "OIM_ATTRIBUTE";

    /**
     * Entity attribute property used as the OIM name when OIM_ATTRIBUTE is absent.
     */
    public static final String OIM_REFATTRNAME = "oimRefAttrName";

    public static final String OIM_MULTI_REPRESENTED = "OIM_MULTI_REPRESENTED";
    public static final String OIM_MULTI_LANGUAGE = "OIM_MULTI_LANGUAGE";
    public static final String OIM_MULTI_VALUED = "OIM_MULTI_VALUED";
    /**
     * Criterion names containing either of these two strings are skipped by getSearchCriteria.
     */
    public static final String ADF_TEMP_CRITERIA_1 = "vc_temp";
    public static final String ADF_TEMP_CRITERIA_2 = "fbkKy";
    /**
     * Regex matching the literal placeholder {0} in comparator patterns.
     */
    private static String REPLACE_PATTERN = "[{]0[}]";

    /**
     * With the query and select clause cleared no SQL is built, and rows come only from
     * executeQueryForCollection; the range-paged setup pairs with the PagedArrayList handling in
     * hasNextForCollection, createRowFromResultSet and retrieveByKey.
     */
    protected void create() {
        super.create();
        /*
         * clear the query and select clause; rows come from the data provider
         */
        this.getViewDef().setQuery(null);
        this.getViewDef().setSelectClause(null);
        if (isRangePagedVO(this.getDefaultAccessMode())) {
            this.setManageRowsByKey(true);
            this.setIterMode(0);
        }
    }

    /**
     * Returns the cached row count, or -1 for range-paged view objects.
     */
    public long getQueryHitCount(ViewRowSetImpl viewRowSet) {
        // mRowCount is -1 before any execution and the size of the trimmed list after one; the
        // viewRowSet argument is ignored because one list serves every collection.
        if (!isRangePagedVO(this.getDefaultAccessMode())) {
            return mRowCount;
        } else {
            return -1;
        }
    }


    /**
     *Return TRUE if we have more rows to fetch for the given collection.
     */
    protected boolean hasNextForCollection(Object qc) {
        boolean retVal = false;

        // range-paged view objects keep a PagedArrayList as collection user data,
        // the others track a fetch position against the cached result list
        if (!isRangePagedVO(this.getDefaultAccessMode())) {
            // Example: with 5 cached beans, positions 0 to 4 still have rows; once setFetchPos
            // stores 5 this returns false.
            retVal = (getFetchPos(qc) < mRowCount);
        } else {
            @SuppressWarnings("unchecked")
            PagedArrayList pagedResult = (PagedArrayList)getUserDataForCollection(qc);
            // No stored page means executeQueryForCollection did not keep a usable result, so the
            // collection is closed instead of reporting more rows.
            if (pagedResult == null) //Set the FetchCompelte to true
            {
                setFetchCompleteForCollection(qc, true);
            } else {
                retVal = pagedResult.hasNext();
                if (!retVal) {
                    setFetchCompleteForCollection(qc, true);
                }
            }
        }
        return retVal;
    }

    /**
     * Create a row for the collection and fill it from the next cached
     * result bean. The JDBC result set is not used.
    */
    protected ViewRowImpl createRowFromResultSet(Object qc, ResultSet resultSet) {
        ViewRowImpl row = null;
        // A row is always created and returned, even when no bean is left to fill it; the
        // end-of-data check is left to hasNextForCollection.
        row = createNewRowForCollection(qc);
        if (!isRangePagedVO(this.getDefaultAccessMode())) {
            if (mRowCount > 0) {
                // Reads the bean at this collection's position, then advances it; setFetchPos
                // marks the collection complete when the new position equals mRowCount.
                int pos = getFetchPos(qc);
                ModelAdapterBean modelData = this.mResultSet.get(pos);
                modelData.toViewRowImpl(this, row);
                setFetchPos(qc, pos + 1);
            }
        } else {
            @SuppressWarnings("unchecked")
            PagedArrayList<ModelAdapterBean> pagedResult = (PagedArrayList)getUserDataForCollection(qc);
            if (pagedResult != null) {
                if (pagedResult.hasNext()) {
                    ModelAdapterBean modelData = pagedResult.next();
                    modelData.toViewRowImpl(this, row);
                }
            }
        }
        return row;
    }

    /**
     * Runs before every search so results from a previous execution never mix with new ones; the
     * count becomes 0, not -1.
     */
    protected void initializeResultSet() {
        mResultSet.clear();
        mRowCount = 0;
    }

    protected int getFetchPos(Object rowset) {
        // Unboxes the Integer stored by setFetchPos, so setFetchPos(qc, 0) in
        // executeQueryForCollection must run before the first read for a collection.
        return (Integer)getUserDataForCollection(rowset);
    }

    protected void setFetchPos(Object rowset, int pos) {
        // Example: mRowCount 3 and pos 3 means every bean has been read, so the collection is
        // closed; pos 0 with mRowCount 0 closes an empty result at once.
        if (pos == mRowCount) {
            setFetchCompleteForCollection(rowset, true);
        }
        setUserDataForCollection(rowset, new Integer(pos));
    }

    private void setMaxRowCount() {
        mMaxRowCount = 300;
    }

    /**
     * Returns false when this view object is the destination of one of its view links.
     */
    private boolean isRootParentVO() {
        ViewLink[] viewLinks = this.getViewLinks();
        for (ViewLink vl : viewLinks) {
            // Only links with a source count; this view object is not root when any such link has
            // a destination with the same name.
            if (vl.getSource() != null) {
                ViewObject vo = vl.getDestination();
                if (vo.getName().equals(this.getName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Trims the cached result list to the maximum row count for root view objects.
     */
    private void checkMaxRowFetched() {
        // The first call sets the cap to 300; later calls reuse it.
        if (mMaxRowCount == 0) {
            setMaxRowCount();
        }
        if (mMaxRowCount != -1) {
            int maxFetchSize = this.getMaxFetchSize();
            // Trimming needs a fetch size other than -2, more rows than the cap, and a root view
            // object. Example: 350 rows with cap 300 removes indices 349 down to 300 from the end,
            // leaving 300 rows and mRowCount 300.
            if (maxFetchSize != -2 && mRowCount > mMaxRowCount && isRootParentVO()) {
                for (int i = mRowCount - 1; i >= mMaxRowCount; i--) {
                    mResultSet.remove(i);
                }
                mRowCount = mResultSet.size();
            }
        }
    }

    /**
     * Empty here; executeQueryForCollection calls it before clearing results and building
     * criteria, so a subclass override can adjust the applied view criteria first.
     */
    protected void doCaseInsensitiveOnStringsInViewCriteria() {
    }

    /**
     * Runs the search through the data provider and caches the results for the collection.
     */
    protected void executeQueryForCollection(Object qc, Object[] params,
                                             int noUserParams) {
        // The DMS phase event brackets the whole search and is stopped in finally, including on
        // the early returns below.
        PhaseEvent searchPhaseEvent =
            DmsUtils.createDmsPhaseEvent(this.getName(), "OIMProgrammaticVO_executeQueryForCollection");
        long searchEventHandlerToken = searchPhaseEvent.start();
        try {
            // A null or skip-query collection gets no search, and mResultSet and the fetch state
            // are left untouched.
            if (qc == null) {
                return;
            }
            if (((QueryCollection)qc).isSkipQuery()) {
                return;
            }
            doCaseInsensitiveOnStringsInViewCriteria();
            initializeResultSet();
            // getCriteria reads this collection's range start, so the page requested depends on
            // which collection is executing.
            Criteria criteria = getCriteria((QueryCollection)qc, params, noUserParams);
            SearchCriteria searchCriteria = getSearchCriteria(criteria);
            DataProvider<? extends ModelAdapterBean> dp = this.getDataProvider();
            List<? extends ModelAdapterBean> resultSet = null;
            // Range-paged: page bounds and sort go to the provider in configParams, and only a
            // PagedArrayList with a positive page size is kept as the collection's user data;
            // anything else closes the collection with no rows.
            if (isRangePagedVO(this.getDefaultAccessMode())) {
                HashMap<String, Object> configParams = new HashMap<String, Object>();
                configParams.put("STARTROW", criteria.getPageStartIndex());
                configParams.put("ENDROW", criteria.getPageEndIndex());
                if (criteria.getSortBy() != null) {
                    configParams.put("SORTEDBY", criteria.getSortBy());
                    // valueOf resolves the ASCENDING or DESCENDING text set by
                    // populateSortCriteria.
                    configParams.put("SORTORDER", Searchable.SortOrder.valueOf(criteria.getSortByOrder()));
                }
                resultSet = dp.search(searchCriteria, null, configParams);
                if (resultSet instanceof PagedArrayList) {
                    @SuppressWarnings("unchecked")
                    PagedArrayList<? extends ModelAdapterBean> pagedResultSet = (PagedArrayList)resultSet;
                    if (pagedResultSet.getPageSize() > 0) {
                        storeNewResultSet(qc, pagedResultSet);
                    } else {
                        setFetchCompleteForCollection(qc, true);
                    }
                } else {
                    setFetchCompleteForCollection(qc, true);
                }
            } else {
                // Other modes: a missing data provider is only logged and yields an empty list, so
                // setFetchPos below closes the collection with no rows.
                if (dp != null) {
                    HashMap<String, Object> configParams = new HashMap<String, Object>();
                    configParams.put("STARTROW", criteria.getPageStartIndex());
                    configParams.put("ENDROW", criteria.getPageEndIndex());
                    resultSet = dp.search(searchCriteria, null, configParams);
                } else {
                    logger.log(ADFLogger.TRACE, "dataprovider dp is null. View Object is=" + this.getName());
                }
                if (resultSet != null) {
                    mResultSet.addAll(resultSet);
                }
                // The count is taken before checkMaxRowFetched, which may trim the list and update
                // it; the fetch position is reset after that, so position and count agree.
                mRowCount = mResultSet.size();
                checkMaxRowFetched();
                setFetchPos(qc, 0);
            }
            // Called only after the results and fetch state for this collection are in place.
            super.executeQueryForCollection(qc, params, noUserParams);
        } catch (Exception exception) {
            // Marks the collection complete before rethrowing, so its fetch state ends finished
            // rather than half-set.
            setFetchCompleteForCollection(qc, true);
            throw OIMRuntimeException.wrap(exception);
        } finally {
            DmsUtils.stopDmsPhaseEvent(searchPhaseEvent, searchEventHandlerToken);
        }
    }

    /**
     * Exposes populateAttributeForRow, which is protected in ViewObjectImpl.
     **/
    public void populateAttribute(ViewRowImpl row, int index, Object value) {
        // A negative index is ignored, leaving the row unchanged.
        if (index >= 0) {
            super.populateAttributeForRow(row, index, value);
        }
    }

    /**
     * Returns the cached search result list.
     *
     * @return List
     */
    public List<ModelAdapterBean> getResultSet() {
        // Returns the list field itself; it is cleared and refilled on each non-paged execution
        // and stays empty in range-paged modes.
        return mResultSet;
    }

    /**
     * @return ViewAttributeDefImpl method returns OIM View Attribute by Name
     **/
    public ViewAttributeDefImpl getAttributeByName(String name) {
        // Linear scan with an exact, case-sensitive name match; returns the first match or null.
        ViewAttributeDefImpl attributeDefs[] = getViewAttributeDefImpls();
        for (int i = 0; i < attributeDefs.length; i++) {
            if (attributeDefs[i].getName().equals(name)) {
                return attributeDefs[i];
            }
        }
        return null;
    }

    /**
    * Returns the data provider used for searches
    */
    public abstract DataProvider<? extends ModelAdapterBean> getDataProvider();

    /**
     * populate the sort criteria
     */
    @SuppressWarnings("deprecation")
    protected void populateSortCriteria(Criteria criteria) {
        // The order-by clause wins over getSortBy. Example: "T.COL1 DESC" gives attribute text
        // COL1 and order DESCENDING; the text is then replaced by the name of the view attribute
        // whose column is COL1, or by that attribute's OIM_ATTRIBUTE or oimRefAttrName entity
        // property when present.
        String orderBy = this.getOrderByClause() != null ? (getOrderByClause()) : (getSortBy());

        if (orderBy != null && orderBy.length() > 0) {
            String[] orderByDetail = orderBy.split(" ");
            String attrName = orderByDetail[0];
            // Only the part after the first dot is kept, dropping any qualifier.
            if (attrName.contains(".")) {
                attrName = attrName.split("\\.")[1];
            }
            for (ViewAttributeDefImpl attrDef : this.getViewAttributeDefImpls()) {
                if (attrDef.getColumnName() != null && attrDef.getColumnName().equals(attrName)) {
                    attrName = attrDef.getName();
                    if (attrDef.getEntityAttributeDef() != null) {
                        AttributeDefImpl entAttrDef = attrDef.getEntityAttributeDef();
                        if (entAttrDef.getProperty(OIM_ATTRIBUTE) != null) {
                            attrName = (String)entAttrDef.getProperty(OIM_ATTRIBUTE);
                        } else if (entAttrDef.getProperty(OIM_REFATTRNAME) != null) {
                            attrName = (String)entAttrDef.getProperty(OIM_REFATTRNAME);
                        }
                    }
                    break;
                }
            }
            // When no column matches, the stripped text is used as it stands.
            criteria.setSortBy(attrName);
            // Only an exact uppercase DESC gives DESCENDING; lowercase desc or no direction gives
            // ASCENDING.
            criteria.setSortByOrder(orderByDetail.length > 1 &&
                                    orderByDetail[1].equals("DESC") ? "DESCENDING" : "ASCENDING");
        }
        if (logger.isLoggable(ADFLogger.TRACE))
            logger.logp(ADFLogger.TRACE, ll.getCn(), ll.getMn(),
                        "search method sortBy=" + criteria.getSortBy() +
                        " sortByOrder=" + criteria.getSortByOrder());

    }

    /**
     * populate the Paging criteria
     */
    protected void populatePagingCriteria(QueryCollection qc, Criteria criteria) {
        // The provider range is one-based. Example: range page start 20 and range size 10 give
        // indices 21 to 33, three rows past the visible range.
        int rangeStart = this.getRangePageStartForCollection(qc);
        int rangeSize = this.getRangeSize();
        // Make the criteria paging enabled.
        criteria.setPageStartIndex(rangeStart+1);
        criteria.setPageEndIndex(rangeStart + rangeSize + 3);
        if (logger.isLoggable(ADFLogger.TRACE))
            logger.logp(ADFLogger.TRACE, ll.getCn(), ll.getMn(),
                        "search method PageStartIndex=" + criteria.getPageStartIndex() +
                        " PageEndInde=" + criteria.getPageEndIndex());
    }


    /**
     * builds the filter criteria from sorting, paging, bind parameters and applied view criteria.
     * @param qc -
     * @param params -
     * @param noUserParams -
     */
    protected Criteria getCriteria(QueryCollection qc, Object[] params,
                                   int noUserParams) {

        // Criteria are filled in order: sort, paging, user parameters, Bind_ parameters, then
        // items of every applied view criteria; getSearchCriteria later joins them with the single
        // conjunction kept here.
        Criteria criteria = new oracle.iam.ui.platform.model.filter.Criteria();

        try {
            populateSortCriteria(criteria);

            populatePagingCriteria(qc, criteria);

            if (params != null && params.length > 0) {

                if (noUserParams > 0) {

                    for (int z = 0; z < noUserParams; z++) {

                        String paramName = null;
                        Object paramValue = null;

                        // A user parameter counts only as a two-element array whose first element
                        // is a String name; other shapes are skipped. A NullValue gives a null
                        // value, which getSearchCriteria later drops; other values become trimmed
                        // strings.
                        if (params[z] instanceof Object[]) {
                            Object[] paramObjArr = (Object[])params[z];
                            if (paramObjArr.length == 2  &&
                                paramObjArr[0] instanceof String) {
                                paramName = (String)paramObjArr[0];
                                paramValue = paramObjArr[1];
                            }
                        }
                        if (paramName != null) {
                            String val = null;
                            if(!(paramValue instanceof NullValue))
                                val = paramValue == null ? null : paramValue.toString().trim();
                            Criterion c =
                                new Criterion(paramName, val);
                            criteria.addCriterion(c);
                        }
                    }
                }

                // This pass looks at every parameter, not only the first noUserParams, and keeps
                // those whose name starts with Bind_, with the same trimming and null handling.
                if (params != null) {
                    for (Object param : params) {
                        if (param instanceof Object[]) {
                            Object[] paramObjArr = (Object[])param;
                            String name = (String)paramObjArr[0];
                            if (name.startsWith("Bind_")) {
                                String val = null;
                                if(paramObjArr[1]!=null && !(paramObjArr[1] instanceof NullValue))
                                    val = paramObjArr[1].
                                    toString().trim();
                                Criterion c =
                                    new Criterion(name, //
                                                  val);
                                criteria.addCriterion(c);
                            }
                        }
                    }
                }
            }

            ViewCriteriaManager vcm =
                qc.getRowSetImpl().getViewObject().getViewCriteriaManager();


            // Each applied view criteria is reset and then walked row by row.
            String[] vcNames = vcm.getApplyViewCriteriaNames();
            if (vcNames != null && vcNames.length > 0) {

                for (String vcName : vcNames) {

                    ViewCriteria vc = vcm.getViewCriteria(vcName);
                    vc.reset();

                    while (vc.hasNext()) {

                        ViewCriteriaRow vcr =
                            (oracle.jbo.ViewCriteriaRow)vc.next();

                        List<ViewCriteriaItem> vcis = vcr.getCriteriaItems();

                        // The conjunction comes from each row's first item, so with several rows
                        // the last non-empty row decides the one conjunction used for all
                        // criteria.
                        if(vcis != null && vcis.size() > 0)
                        {
                            criteria.setConjunction(Conjunction.valueOf(vcis.get(0).getConjunction()));
                        }

                        for (Object o : vcis) {
                            // A compound item is flattened: each inner item becomes its own
                            // criterion with its mapped OIM name, first value and comparator.
                            if (o instanceof ViewCriteriaItemCompound) {

                                ViewCriteriaItemCompound vci =
                                    (ViewCriteriaItemCompound)o;
                                int itemCount = vci.getItemCount();
                                for(int iC = 0 ;iC < itemCount ; iC++)
                                {
                                    ViewCriteriaItem criteriaItem = vci.getItem(iC);
                                    String innerParamName = getOIMAttributeName(((ViewAttributeDefImpl)criteriaItem.getAttributeDef()));
                                    String oper = criteriaItem.getOperator();
                                    Object paramValue = criteriaItem.getValue(0);

                                    Criterion c =
                                        new Criterion(innerParamName, //
                                                      paramValue==null? null : paramValue,
                                                      Comparator.fuzzyValueOf(oper));
                                    criteria.addCriterion(c);

                                }

                            } else if (o instanceof ViewCriteriaItem) {

                                ViewCriteriaItem vci =
                                    (ViewCriteriaItem)o;

                                String paramName = getOIMAttributeName(((ViewAttributeDefImpl)vci.getAttributeDef()));

                                String oper = vci.getOperator();

                                Comparator fuzzyComparator = Comparator.fuzzyValueOf(oper);
                                // An IN comparator becomes a BETWEEN on the item's first two
                                // values; getSearchCriteria keeps it only when both are non-null.
                                if(fuzzyComparator.equals(Comparator.IN))
                                {
                                    Object startRange = vci.getValue(0);
                                    Object endRange   = vci.getValue(1);
                                    Object operands[] = {startRange,endRange};
                                    Criterion betweenCriterion =
                                        new Criterion(paramName, //
                                                      operands,
                                                      Comparator.BETWEEN);

                                    criteria.addCriterion(betweenCriterion);

                                }
                                else
                                {
                                    Object paramValue = vci.getValue(0);
                                    Criterion c =
                                        new Criterion(paramName, //
                                                      paramValue==null? null : paramValue,
                                                      fuzzyComparator);
                                    AttributeDef aDef = vci.getAttributeDef();
                                    if (aDef != null) {
                                        // For a custom Checkbox attribute the value is mapped by
                                        // getOIMBackendValForBoolean; a result of "0" becomes a
                                        // null-valued criterion, which getSearchCriteria skips, so
                                        // an unchecked box adds no filter.
                                        String attrType = aDef.getProperty("AttributeType") != null ? (String)aDef.getProperty("AttributeType") : null;
                                        if (attrType != null && "Checkbox".equalsIgnoreCase(attrType)) {
                                            String customAttr = aDef.getProperty("ExtnCustom") != null ? (String)aDef.getProperty("ExtnCustom") : null;
                                            if (customAttr != null &&
                                                customAttr.equalsIgnoreCase("Y")) {
                                                String backendBoolVal = getOIMBackendValForBoolean(paramValue);
                                                if(backendBoolVal.equals("0")){
                                                    c = new Criterion(paramName, //
                                                      null,
                                                      fuzzyComparator);
                                                } else {
                                                    c = new Criterion(paramName,
                                                                      backendBoolVal, fuzzyComparator);
                                                }
                                            }
                                        }
                                        // For a custom input-LOV attribute with a lookup type, the
                                        // displayed value is swapped for its lookup code,
                                        // replacing any criterion built just above.
                                        if(OIMEOVOUtils.isInputLovAttribute(aDef) && OIMEOVOUtils.isCustomAttribute(aDef))
                                        {
                                            String lookupType = (String)OIMEOVOUtils.getAttributeProperty(aDef,"LookupType");
                                            if(lookupType !=null && paramValue != null)
                                            {
                                                paramValue = LookupUtils.getCodeFromValue(lookupType,paramValue.toString());
                                                c =
                                                        new Criterion(paramName, //
                                                                      paramValue,
                                                                      fuzzyComparator);
                                            }
                                        }
                                    }
                                    criteria.addCriterion(c);

                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure while building criteria reaches callers wrapped in OIMRuntimeException.
            throw new OIMRuntimeException(exception);
        }
        return criteria;
    }
    /**
     * Maps Y, 1, T, true to "1" and N, 0, F, false to "0"; Y, N, true and false ignore case but T
     * and F do not. Null gives "0"; other text, for example "yes", is returned unchanged.
     */
    private String getOIMBackendValForBoolean(Object paramValue) {
                String paramVal = paramValue==null ? "0" : paramValue.toString();
                String returnVal = "0";
                if("Y".equalsIgnoreCase(paramVal) || "1".equals(paramVal) || "T".equals(paramVal) || "true".equalsIgnoreCase(paramVal)) {
                    returnVal = "1";
                } else if("N".equalsIgnoreCase(paramVal) || "0".equals(paramVal) || "F".equals(paramVal) || "false".equalsIgnoreCase(paramVal)) {
                    returnVal ="0";
                } else {
                    returnVal = paramVal;
                }
                return returnVal;
    }

    /**
     * converts the filter criteria into an OIM SearchCriteria.
     * @param criteria - criteria
     * @return - SearchCriteria
     */
    protected SearchCriteria getSearchCriteria(Criteria criteria) {

        SearchCriteria sc = null;

        if (criteria == null) {
            return sc;
        }

        // Criteria are folded left: A, B and C with AND give ((A AND B) AND C). Names containing
        // vc_temp or fbkKy and null values are skipped, so getOperatorBasedSearchValue never sees
        // null from here; if nothing remains the result is null.
        String conjunction = criteria.getConjunction().toString();

        Collection<Criterion> criterions = criteria.getCriterion();

        SearchCriteria scNew = null;

        for (Criterion cr : criterions) {

            String oimCriteriaName = cr.getName();
            if (!(oimCriteriaName.contains(ADF_TEMP_CRITERIA_1) ||
                  oimCriteriaName.contains(ADF_TEMP_CRITERIA_2))) {

                Object value = cr.getValue();
                if (value == null) {
                    continue;
                }
                Operator scOperator =
                    cr.getComparator().getOperator();
                // A Date compared with CONTAINS is searched with EQUAL; the comparator's text
                // pattern is still applied below but only changes String values.
                if(value instanceof Date && (Operator.CONTAINS.equals(scOperator)))
                {
                    scOperator = Operator.EQUAL;
                }

                value =
                        getOperatorBasedSearchValue(value, cr.getComparator());
                if (cr.getComparator() == Comparator.BETWEEN) {

                    // A BETWEEN with either bound null is dropped entirely.
                    Object[] vals = (Object[])value;
                    if (vals[0] != null && vals[1] != null)
                        sc = buildCriteriaForBetween(oimCriteriaName, vals, sc, conjunction);

                } else {

                    if (sc == null) {
                        sc = new SearchCriteria(oimCriteriaName, value,
                                                scOperator);
                    } else {
                        scNew =
                                new SearchCriteria(oimCriteriaName, value,
                                                   scOperator);
                        sc = new SearchCriteria(sc, scNew,
                                                Operator.valueOf(conjunction));
                    }

                }


            }
        }

        return sc;
    }

    private SearchCriteria buildCriteriaForBetween(String oimCriteriaName,
                                                   Object[] vals,
                                                   SearchCriteria sc,
                                                   String conjunction) {
        // Builds name >= start AND name <= end, then joins it to the existing tree with the shared
        // conjunction, or returns it alone when the tree is empty.
        SearchCriteria scStartRange =
            new SearchCriteria(oimCriteriaName, vals[0],
                               SearchCriteria.Operator.GREATER_EQUAL);
        SearchCriteria scEndRange =
            new SearchCriteria(oimCriteriaName, vals[1],
                               SearchCriteria.Operator.LESS_EQUAL);
        SearchCriteria scNew =
            new SearchCriteria(scStartRange, scEndRange,
                               SearchCriteria.Operator.AND);
        if (sc != null) {
            sc = new SearchCriteria(sc, scNew,
                                    SearchCriteria.Operator.valueOf(conjunction));
        } else {
            sc = scNew;
        }
        return sc;
    }

    protected Object getOperatorBasedSearchValue(Object value,
                                                 Comparator comparator) {

        // Fills the comparator's pattern by replacing its first {0} with the value. Backslashes
        // and dollar signs are escaped first because replaceFirst treats them as special in
        // replacement text; example: a$b becomes a\$b, so the result holds a$b literally.
        // Non-String values and pattern-less comparators pass through; null becomes an empty
        // string.
        String pattern = comparator.getPattern();

        if (value == null) {
            value = "";
        }

        if (value instanceof String) {

            String stringValue = (String)value;
            // escape backslashes and dollar signs before using the value as a replacement
            if (pattern != null)
                stringValue =
                        stringValue.replaceAll("\\\\", "\\\\\\\\").replaceAll("\\$",
                                                                              "\\\\\\$");

            if (pattern != null) {
                stringValue =
                        pattern.replaceFirst(REPLACE_PATTERN, stringValue);
            }
            value = stringValue;
        }

        return value;
    }

    /**
     *
     * @Parameters : FilterCriteriaItem contains the Name,Value, Operator for the VC
     * dynamic call to create ViewCriteria of adf
     */
    @Deprecated
    public void setViewCriteria(FilterCriteriaItem... fcItems) {

        // Reuses the current view criteria after removing its rows, or creates one, then puts
        // every item into one row, so the new filter replaces whatever was applied before.
        ViewCriteria vc = this.getViewCriteria();

        if (vc == null)
            vc = this.createViewCriteria();
        else
            vc.removeAllElements();

        ViewCriteriaRow row = vc.createViewCriteriaRow();

        for (FilterCriteriaItem fcItem : fcItems) {
            row.setAttribute(fcItem.getName(), fcItem.getValue());
            if (fcItem.getOperator() != null)
                row.setOperator(fcItem.getName(), fcItem.getOperator());
        }

        vc.add(row);
        this.applyViewCriteria(vc);

    }

    /**
     *
     * @Parameters : Filter contains the Name,Value, Operator for the VC
     * dynamic call to create ViewCriteria of adf
     */
    public void applyFilter(Filter... filters) {

        // Same reuse rule as setViewCriteria; each filter writes itself into one shared row
        // through apply, and with no filters the emptied criteria is applied.
        ViewCriteria vc = this.getViewCriteria();
        if (vc == null)
            vc = this.createViewCriteria();
        else
            vc.removeAllElements();

        ViewCriteriaRow vcRow = vc.createViewCriteriaRow();

        for (Filter filter : filters) {
            filter.apply(vcRow);
            vc.add(vcRow);
        }

        this.applyViewCriteria(vc);
    }

    /**
     * store the search result as user data of the collection
     * and prime the fetch state.
     * @param qc -
     * @param result -
     */
    protected void storeNewResultSet(Object qc, Object result) {

        /*
         * set the result for retrieval in later execute calls
         * for this collection.
         */
        setUserDataForCollection(qc, result);

        /*
         * pass one call to prime
         */
        hasNextForCollection(qc);
    }


    /**
     * Access modes 2, 3 and 4 are treated as range-paged; every other mode uses the cached list
     * path.
     */
    private boolean isRangePagedVO(byte accMode) {
        return (accMode == 2 ||
                accMode == 3 ||
                accMode == 4) ?
               true : false;
    }

    /**
     * Non-range-paged modes use the framework lookup. Range-paged modes search the provider with
     * one "=" criterion per key value, added to the sort, paging and applied view criteria that
     * getCriteria builds for an empty parameter list, and return one new row per result bean.
     */
    @SuppressWarnings("deprecation")
    protected Row[] retrieveByKey(ViewRowSetImpl rs, Key key, int maxNumOfRows,
                                  boolean skipWhere) {
        List<Row> retRows = new ArrayList<Row>();
        try {
            if (!isRangePagedVO(this.getDefaultAccessMode())) {
                return super.retrieveByKey(rs, key, maxNumOfRows, skipWhere);
            }

            QueryCollection qc = rs.getQueryCollection();

            if (qc.isSkipQuery()) {
                return retRows.toArray(new Row[0]);
            }
            PagedArrayList<ModelAdapterBean> pagedResult = null;


            AttributeDef[] keyDef = this.getKeyAttributeDefs();
            // Searches only when the key has no more values than there are key attributes.
            if (key.getAttributeValues().length <= keyDef.length) {
                /*
                 * do a retrieval by key: search the data provider with
                 * the key attribute values as criteria.
                 */
                Object[] params = new Object[0];
                int noUserParams = 0;
                Criteria criteria = getCriteria(qc, params, noUserParams);
                boolean badKeyValue = false;
                int j = 0;
                // Key values are paired with key attribute definitions by position. A null key
                // part stops building the key search. In that case no row is found.
                for (Object keyAttrValue : key.getAttributeValues()) {
                    if (keyAttrValue == null) {
                        badKeyValue = true;
                        break;
                    }
                    String paramName =
                        getOIMAttributeName((ViewAttributeDefImpl)keyDef[j++]);
                    Criterion c =
                        new oracle.iam.ui.platform.model.filter.Criterion(paramName, //
                                                               keyAttrValue.toString().trim(),
                                                               Comparator.fuzzyValueOf("="));
                    criteria.addCriterion(c);
                }

                if (!badKeyValue) {
                    DataProvider<? extends ModelAdapterBean> dp =
                        this.getDataProvider();
                    if (dp != null) {
                        SearchCriteria searchCriteria =
                            getSearchCriteria(criteria);
                        pagedResult =
                                (PagedArrayList)dp.search(searchCriteria, null,
                                                          null);
                    }
                }
            }

            // A null result, from a null key part, a longer key or a missing provider, gives an
            // empty array.
            if(pagedResult != null)
            {
                // Drains the page's iterator, so every remaining bean becomes a row.
                while (pagedResult.hasNext()) {
                    ViewRowImpl row = createNewRowForCollection(qc);
                    ModelAdapterBean modelData = pagedResult.next();
                    modelData.toViewRowImpl(this, row);
                    retRows.add(row);
                }
            }

        } catch (Exception exception) {
            throw new OIMRuntimeException(exception);
        }
        return retRows.toArray(new Row[0]);
    }

    private String getOIMAttributeName(ViewAttributeDefImpl attrDef) {

        // Null gives an empty name. OIM_ATTRIBUTE on the entity attribute wins over
        // oimRefAttrName; without either, the view attribute name is used.
        String retName = "";
        if (attrDef == null)
            return retName;

        retName = attrDef.getName();

        AttributeDefImpl entDef = attrDef.getEntityAttributeDef();

        if (entDef != null) {
            if (entDef.getProperty(OIM_ATTRIBUTE) != null) {
                retName = (String)entDef.getProperty(OIM_ATTRIBUTE);
            } else if (entDef.getProperty(OIM_REFATTRNAME) != null) {
                retName = (String)entDef.getProperty(OIM_REFATTRNAME);
            }
        }

        return retName;

    }

    public void setSetQueryToNull(boolean setQueryToNull) {
        this.setQueryToNull = setQueryToNull;
    }

    public boolean isSetQueryToNull() {
        return setQueryToNull;
    }

    /**
     * This overload and the one below return -1 whatever the arguments.
     */
    public long getCappedQueryHitCount(ViewRowSetImpl viewRowSetImpl, Row[] row,
                                       long cap, long limit) {
        return -1;
    }

    public long getQueryHitCount(ViewRowSetImpl viewRowSetImpl, Row[] row) {
        return -1;
    }

    /**
     * Public access to the protected getViewDef.
     */
    public ViewDefImpl getViewDefinition() {
        return getViewDef();
    }

    private void clearQueryCollection(int pageStartIndex) {
        logger.info("pageStartIndex: " + pageStartIndex);
        if (pageStartIndex <= 1) {
            if (getQueryCollection() != null)
                getQueryCollection().clear();
        }
    }
}
