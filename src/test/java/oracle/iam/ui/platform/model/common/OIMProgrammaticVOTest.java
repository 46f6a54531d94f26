/*
 * Exercises the programmatic resource view object: how it turns view criteria, order by, range and
 * bind values into one search on its data provider, how it caps root results, how it maps filter
 * conjunctions and how it reruns with new filters. The resourceVO helpers build an application
 * module with a view definition in which every attribute is backed by an entity attribute of the
 * same name. ManyRowsVO and PagedVO replace the provider, so the tests can control and record what
 * searches return.
 */
package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.ui.platform.model.filter.Conjunction;
import oracle.iam.ui.platform.model.filter.Criteria;
import oracle.iam.ui.platform.model.filter.Criterion;
import oracle.iam.ui.platform.model.filter.FilterCriteriaItem;
import oracle.iam.ui.platform.utils.SearchCriteriaUtils;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.jbo.Key;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.ViewDefImpl;

import org.junit.jupiter.api.Test;

class OIMProgrammaticVOTest {

    /** The framework's part: an application module with a resource view object over entity attributes. */
    static <T extends OIMProgrammaticVO> T resourceVO(ApplicationModuleImpl am, String name, Class<T> voClass,
                                                      String... attrs) {
        // Each call makes its own entity definition, so attributes added for one view object do
        // not carry over to another.
        EntityDefImpl eo = new EntityDefImpl(name + "EO", OIMResourceEO.class);
        ViewDefImpl def = new ViewDefImpl(name, voClass, OIMResourceVORowImpl.class);
        for (String attr : attrs) {
            // Linking each view attribute to its entity attribute lets tests set entity
            // properties, such as OIM_ATTRIBUTE or defaults, through getEntityAttributeDef.
            def.addAttribute(attr, Object.class).setEntityAttributeDef(eo.addAttribute(attr, Object.class));
        }
        return voClass.cast(am.createViewObject(name, def));
    }

    static <T extends OIMProgrammaticVO> T resourceVO(Class<T> voClass, String... attrs) {
        return resourceVO(new ApplicationModuleImpl(), "ResourceVO", voClass, attrs);
    }

    static FilterCriteriaItem item(String name, Object value) {
        return new FilterCriteriaItem(name, value, null);
    }

    /** A resource view object whose provider finds 305 resources. */
    public static class ManyRowsVO extends OIMResourceVO {
        @Override
        public DataProvider<? extends ModelAdapterBean> getDataProvider() {
            return new OIMGenericResourceDataProvider() {
                @Override
                public List<MapModelAdapterBean> search(SearchCriteria sc, Set<String> attrs, HashMap<String, Object> params) {
                    List<MapModelAdapterBean> beans = new ArrayList<>();
                    // 305 is above the 300 rows the root view object keeps, so the test can see
                    // the cut.
                    for (int i = 0; i < 305; i++) {
                        beans.add(new OIMGenericResourceModelAdapterBean());
                        beans.get(i).setAttribute("ID", "r" + i);
                    }
                    return beans;
                }
            };
        }
    }

    /** A caller's range-paged view object whose provider hands back one page of two resources. */
    public static class PagedVO extends OIMResourceVO {
        /**
         * Each search call appends its criteria and its paging parameters, so index 0 records
         * executeQuery and index 1 records findByKey.
         */
        final List<SearchCriteria> searches = new ArrayList<>();
        final List<HashMap<String, Object>> params = new ArrayList<>();

        @Override
        public DataProvider<? extends ModelAdapterBean> getDataProvider() {
            return new OIMGenericResourceDataProvider() {
                @Override
                public List<MapModelAdapterBean> search(SearchCriteria sc, Set<String> attrs, HashMap<String, Object> p) {
                    searches.add(sc);
                    params.add(p);
                    List<MapModelAdapterBean> page = new ArrayList<>();
                    for (String id : new String[] {"r7", "r3"}) {
                        page.add(new OIMGenericResourceModelAdapterBean());
                        page.get(page.size() - 1).setAttribute("ID", id);
                    }
                    // A page of two rows that claims a total of 42; the view object still reports
                    // two rows and an estimated count of -1.
                    return new PagedArrayList<>(page, 0, 42);
                }
            };
        }
    }

    @Test
    void rangePagedViewObjectPagesSortsAndFindsByKeyThroughItsProvider() {
        PagedVO vo = resourceVO(PagedVO.class, "ID");
        ((OIMProgrammaticVO) vo).getAttributeByName("ID").setPrimaryKey(true);
        // With this access mode the search parameters carry STARTROW, ENDROW, SORTEDBY and
        // SORTORDER, which are asserted below.
        vo.setAccessMode((byte) 3);
        vo.setOrderByClause("ID DESC");
        // The bind value has spaces around it; the criteria sent to the provider carry it trimmed,
        // as Active.
        vo.setNamedWhereClauseParam("Bind_Status", " Active ");
        vo.executeQuery();
        assertEquals("Active", SearchCriteriaUtils.findCriteriaWithName(vo.searches.get(0), "Bind_Status").getSecondArgument());
        assertEquals("r7", vo.first().getAttribute("ID"));
        assertEquals(2, vo.getRowCount());
        assertEquals(1, vo.params.get(0).get("STARTROW"));
        // ENDROW is the range size plus 3 while STARTROW is 1; with a range size of 10, for
        // example, the provider is asked for rows 1 to 13.
        assertEquals(vo.getRangeSize() + 3, vo.params.get(0).get("ENDROW"));
        assertEquals("ID", vo.params.get(0).get("SORTEDBY"));
        assertEquals(Searchable.SortOrder.DESCENDING, vo.params.get(0).get("SORTORDER"));
        // the count of a range-paged view object is unknown
        assertEquals(-1, vo.getEstimatedRowCount());

        // The key lookup makes a second search with an ID criterion and null parameters, so no
        // paging applies to it.
        vo.findByKey(new Key(new Object[] {"r3"}), 1);
        assertEquals("r3", SearchCriteriaUtils.findCriteriaWithName(vo.searches.get(1), "ID").getSecondArgument());
        assertNull(vo.params.get(1));
    }

    @Test
    void rootViewObjectKeepsAtMostThreeHundredRows() {
        ManyRowsVO vo = resourceVO(ManyRowsVO.class, "ID");
        vo.executeQuery();
        // 305 rows are returned and 300 are kept.
        assertEquals(300, vo.getRowCount());
    }

    @Test
    void notConjunctionJoinsSeveralCriteria() {
        OIMResourceVO vo = resourceVO(OIMResourceVO.class, "ID");
        Criteria criteria = new Criteria();
        // With two criteria under NOT, the top-level operator of the built SearchCriteria is NOT.
        criteria.setConjunction(Conjunction.NOT);
        criteria.addCriterion(new Criterion("a", "1"));
        criteria.addCriterion(new Criterion("b", "2"));
        assertEquals(SearchCriteria.Operator.NOT, vo.getSearchCriteria(criteria).getOperator());
    }

    @Test
    void filtersChangeWhatTheNextExecutionReturns() {
        ContextManager.setOIMUser("ADMIN");
        OIMResourceVO vo = resourceVO(OIMResourceVO.class, "rowType", "ID", "requestId", "First Name", "Login");
        // User 2 outside any request (-1); the First Name value comes from the identity data.
        vo.setViewCriteria(item("rowType", "User"), item("ID", "2"), item("requestId", "-1"));
        vo.executeQuery();
        assertEquals("John", vo.first().getAttribute("First Name"));

        // applyFilter edits the criteria row in place, and the next executeQuery searches with the
        // new values, here account 301 in ACCOUNT_VIEW.
        vo.applyFilter(row -> {
            row.setAttribute("rowType", "ApplicationInstance");
            row.setAttribute("ID", "301");
            row.setAttribute("requestId", "-1::ACCOUNT_VIEW");
        });
        vo.executeQuery();
        assertEquals("jdoe", vo.first().getAttribute("Login"));
        // First Name is null because the account row has no such value, which shows the earlier
        // user values are not carried over.
        assertEquals(null, vo.first().getAttribute("First Name"));
    }
}
