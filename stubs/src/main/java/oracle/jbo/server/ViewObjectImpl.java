// Stand-in for the UI framework's view object base class. executeQuery() drives the query hooks
// as the framework does: executeQueryForCollection(qc, bind values, count), then
// hasNextForCollection / createRowFromResultSet until the collection is done; the rows are kept
// for iteration. Also holds attribute definitions (from its view definition), view criteria,
// named bind values, sort, range and access mode, view accessors and the links of its module.
package oracle.jbo.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import oracle.jbo.ApplicationModule;
import oracle.jbo.AttributeDef;
import oracle.jbo.Key;
import oracle.jbo.Row;
import oracle.jbo.RowSetIterator;
import oracle.jbo.ViewCriteria;
import oracle.jbo.ViewCriteriaManager;
import oracle.jbo.ViewLink;
import oracle.jbo.ViewObject;

public class ViewObjectImpl implements ViewObject {
    private static final Logger LOG = Logger.getLogger(ViewObjectImpl.class.getName());

    private String name;
    private ApplicationModuleImpl applicationModule;
    private ViewDefImpl viewDef;
    private final ViewRowSetImpl rowSet = new ViewRowSetImpl(this);
    private final ViewCriteriaManager criteriaManager = new ViewCriteriaManager();
    private ViewCriteria viewCriteria;
    private final Map<String, Object> whereParams = new LinkedHashMap<>();
    private final Map<String, ViewAccessorDef> accessors = new HashMap<>();
    private boolean executed;
    private int currentIndex = -1;
    private String orderByClause;
    private String sortBy;
    private final int rangeSize = 10;
    private int rangeStart;
    private final int maxFetchSize = -1;
    private byte accessMode;

    /** Called by the application module right after construction. */
    void init(String instanceName, ApplicationModuleImpl am, ViewDefImpl def) {
        this.name = instanceName;
        this.applicationModule = am;
        this.viewDef = def;
        create();
    }

    protected void create() {
    }

    public String getName() {
        return name;
    }

    public ApplicationModule getApplicationModule() {
        return applicationModule;
    }

    public ViewDefImpl getViewDef() {
        return viewDef;
    }

    // ---- attribute definitions

    public AttributeDef[] getAttributeDefs() {
        return viewDef.getAttributeDefs();
    }

    public ViewAttributeDefImpl[] getViewAttributeDefImpls() {
        return viewDef.getAttributeDefs();
    }

    public int getAttributeCount() {
        return viewDef.getAttributeDefs().length;
    }

    public AttributeDef getAttributeDef(int index) {
        ViewAttributeDefImpl[] defs = viewDef.getAttributeDefs();
        return index >= 0 && index < defs.length ? defs[index] : null;
    }

    public AttributeDef findAttributeDef(String attrName) {
        return getAttributeDef(getAttributeIndexOf(attrName));
    }

    public int getAttributeIndexOf(String attrName) {
        for (ViewAttributeDefImpl def : viewDef.getAttributeDefs()) {
            if (def.getName().equals(attrName)) {
                return def.getIndex();
            }
        }
        return -1;
    }

    public AttributeDef[] getKeyAttributeDefs() {
        List<AttributeDef> keys = new ArrayList<>();
        for (ViewAttributeDefImpl def : viewDef.getAttributeDefs()) {
            if (def.isPrimaryKey()) {
                keys.add(def);
            }
        }
        return keys.toArray(new ViewAttributeDefImpl[0]);
    }

    // ---- query hooks (overridden by programmatic view objects)

    protected void executeQueryForCollection(Object qc, Object[] params, int noUserParams) {
    }

    /**
     * Returns false here, so a view object that does not override it fetches no rows; ADF's
     * version reads the next row of the query's JDBC result set.
     */
    protected boolean hasNextForCollection(Object qc) {
        return false;
    }

    protected ViewRowImpl createRowFromResultSet(Object qc, java.sql.ResultSet resultSet) {
        return createNewRowForCollection(qc);
    }

    protected ViewRowImpl createNewRowForCollection(Object qc) {
        try {
            ViewRowImpl row = viewDef.getRowClass().getDeclaredConstructor().newInstance();
            row.init(this);
            return row;
        } catch (ReflectiveOperationException e) {
            throw new oracle.jbo.JboException(e);
        }
    }

    protected void populateAttributeForRow(ViewRowImpl row, int index, Object value) {
        row.populate(index, value);
    }

    protected Object getUserDataForCollection(Object qc) {
        return ((QueryCollection) qc).getUserData();
    }

    protected void setUserDataForCollection(Object qc, Object data) {
        ((QueryCollection) qc).setUserData(data);
    }

    protected void setFetchCompleteForCollection(Object qc, boolean complete) {
        ((QueryCollection) qc).setFetchComplete(complete);
    }

    /**
     * Counts the rows already fetched into the collection, unlike ADF, which runs a separate count
     * query against the database.
     */
    public long getQueryHitCount(ViewRowSetImpl viewRowSet) {
        return viewRowSet.getQueryCollection().getRows().size();
    }

    protected Row[] retrieveByKey(ViewRowSetImpl rs, Key key, int maxNumOfRows, boolean skipWhere) {
        List<Row> found = new ArrayList<>();
        for (ViewRowImpl row : rs.getQueryCollection().getRows()) {
            if (key.equals(row.getKey()) && (maxNumOfRows <= 0 || found.size() < maxNumOfRows)) {
                found.add(row);
            }
        }
        return found.toArray(new Row[0]);
    }

    // ---- execution

    public void setNamedWhereClauseParam(String paramName, Object value) {
        LOG.fine(() -> name + ".setNamedWhereClauseParam " + paramName + "=" + value);
        whereParams.put(paramName, value);
    }

    public void executeQuery() {
        LOG.fine(() -> "executeQuery " + name);
        executed = true;
        currentIndex = -1;
        QueryCollection qc = rowSet.getQueryCollection();
        qc.reset();
        List<Object> params = new ArrayList<>();
        whereParams.forEach((k, v) -> params.add(new Object[] {k, v}));
        executeQueryForCollection(qc, params.toArray(), params.size());
        if (!qc.isSkipQuery()) {
            while (!qc.isFetchComplete() && hasNextForCollection(qc)) {
                qc.getRows().add(createRowFromResultSet(qc, null));
            }
        }
        qc.setFetchComplete(true);
    }

    private List<ViewRowImpl> rows() {
        if (!executed) {
            executeQuery();
        }
        return rowSet.getQueryCollection().getRows();
    }

    public QueryCollection getQueryCollection() {
        return rowSet.getQueryCollection();
    }

    public long getEstimatedRowCount() {
        rows();
        return getQueryHitCount(rowSet);
    }

    public Row[] findByKey(Key key, int maxNumOfRows) {
        rows();
        return retrieveByKey(rowSet, key, maxNumOfRows, false);
    }

    // ---- iteration

    public Row first() {
        currentIndex = rows().isEmpty() ? -1 : 0;
        return getCurrentRow();
    }

    public Row next() {
        if (!hasNext()) {
            return null;
        }
        currentIndex++;
        return getCurrentRow();
    }

    public boolean hasNext() {
        return currentIndex + 1 < rows().size();
    }

    public void reset() {
        currentIndex = -1;
    }

    public Row getCurrentRow() {
        return currentIndex >= 0 && currentIndex < rows().size() ? rows().get(currentIndex) : null;
    }

    public boolean setCurrentRow(Row row) {
        int index = rows().indexOf(row);
        if (index < 0) {
            return false;
        }
        currentIndex = index;
        return true;
    }

    public int getCurrentRowIndex() {
        return currentIndex;
    }

    public int getRowCount() {
        return rows().size();
    }

    // ---- view criteria

    public ViewCriteria createViewCriteria() {
        return new ViewCriteria(name + "Criteria", this);
    }

    public ViewCriteria getViewCriteria() {
        return viewCriteria;
    }

    public void applyViewCriteria(ViewCriteria vc) {
        this.viewCriteria = vc;
        criteriaManager.applyViewCriteria(vc, false);
    }

    public ViewCriteriaManager getViewCriteriaManager() {
        return criteriaManager;
    }

    // ---- links, accessors

    public ViewLink[] getViewLinks() {
        List<ViewLink> links = new ArrayList<>();
        if (applicationModule != null) {
            for (ViewLinkImpl link : applicationModule.getViewLinks()) {
                if (link.getSource() == this || link.getDestination() == this) {
                    links.add(link);
                }
            }
        }
        return links.toArray(new ViewLink[0]);
    }

    public RowSetIterator[] getMasterRowSetIterators() {
        List<RowSetIterator> masters = new ArrayList<>();
        if (applicationModule != null) {
            for (ViewLinkImpl link : applicationModule.getViewLinks()) {
                if (link.getDestination() == this) {
                    masters.add(link.getSource());
                }
            }
        }
        return masters.toArray(new RowSetIterator[0]);
    }

    public void addViewAccessorDef(ViewAccessorDef accessor) {
        accessors.put(accessor.getName(), accessor);
    }

    public ViewAccessorDef lookupViewAccessorDef(String accessorName) {
        return accessors.get(accessorName);
    }

    // ---- sort, range, access mode

    public String getOrderByClause() {
        return orderByClause;
    }

    /**
     * Only stored in this stub; executeQuery never sorts by it, unlike ADF, which adds the clause
     * to the query it runs.
     */
    public void setOrderByClause(String orderByClause) {
        this.orderByClause = orderByClause;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    /**
     * Fixed at 10 in this stub, with no setter, unlike ADF, where setRangeSize changes it.
     */
    public int getRangeSize() {
        return rangeSize;
    }

    public void setRangeStart(int rangeStart) {
        this.rangeStart = rangeStart;
    }

    protected int getRangePageStartForCollection(Object qc) {
        return rangeStart;
    }

    public int getMaxFetchSize() {
        return maxFetchSize;
    }

    public byte getDefaultAccessMode() {
        return accessMode;
    }

    public void setAccessMode(byte accessMode) {
        this.accessMode = accessMode;
    }

    /**
     * An empty body in this stub; ADF records the flag, and setIterMode below is likewise ignored
     * here.
     */
    public void setManageRowsByKey(boolean manageRowsByKey) {
    }

    public void setIterMode(int iterMode) {
    }
}
