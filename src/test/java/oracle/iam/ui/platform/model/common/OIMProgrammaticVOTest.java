package oracle.iam.ui.platform.model.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.ui.platform.model.filter.Comparator;
import oracle.iam.ui.platform.model.filter.Conjunction;
import oracle.iam.ui.platform.model.filter.Criteria;
import oracle.iam.ui.platform.model.filter.Criterion;
import oracle.iam.ui.platform.model.filter.FilterCriteriaItem;
import oracle.jbo.server.ApplicationModuleImpl;
import oracle.jbo.server.EntityDefImpl;
import oracle.jbo.server.ViewDefImpl;

import org.junit.jupiter.api.Test;

class OIMProgrammaticVOTest {

    /** The framework's part: an application module with a resource view object over entity attributes. */
    static <T extends OIMProgrammaticVO> T resourceVO(ApplicationModuleImpl am, String name, Class<T> voClass,
                                                      String... attrs) {
        EntityDefImpl eo = new EntityDefImpl(name + "EO", OIMResourceEO.class);
        ViewDefImpl def = new ViewDefImpl(name, voClass, OIMResourceVORowImpl.class);
        for (String attr : attrs) {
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
                    for (int i = 0; i < 305; i++) {
                        beans.add(new OIMGenericResourceModelAdapterBean());
                        beans.get(i).setAttribute("ID", "r" + i);
                    }
                    return beans;
                }
            };
        }
    }

    @Test
    void rootViewObjectKeepsAtMostThreeHundredRows() {
        ManyRowsVO vo = resourceVO(ManyRowsVO.class, "ID");
        vo.executeQuery();
        assertEquals(300, vo.getRowCount());
    }

    @Test
    void notConjunctionJoinsSeveralCriteria() {
        OIMResourceVO vo = resourceVO(OIMResourceVO.class, "ID");
        Criteria criteria = new Criteria();
        criteria.setConjunction(Conjunction.NOT);
        criteria.addCriterion(new Criterion("a", "1"));
        criteria.addCriterion(new Criterion("b", "2"));
        assertEquals(SearchCriteria.Operator.NOT, vo.getSearchCriteria(criteria).getOperator());
    }

    @Test
    void valueIsSentLiterallyWithOrWithoutPattern() {
        OIMResourceVO vo = resourceVO(OIMResourceVO.class, "ID");
        assertEquals("a$1\\b", vo.getOperatorBasedSearchValue("a$1\\b", Comparator.GREATER_THAN));
        assertEquals("a$1\\b", vo.getOperatorBasedSearchValue("a$1\\b", Comparator.EQUAL));
    }

    @Test
    void filtersChangeWhatTheNextExecutionReturns() {
        ContextManager.setOIMUser("ADMIN");
        OIMResourceVO vo = resourceVO(OIMResourceVO.class, "rowType", "ID", "requestId", "First Name", "Login");
        vo.setViewCriteria(item("rowType", "User"), item("ID", "2"), item("requestId", "-1"));
        vo.executeQuery();
        assertEquals("John", vo.first().getAttribute("First Name"));

        vo.applyFilter(row -> {
            row.setAttribute("rowType", "ApplicationInstance");
            row.setAttribute("ID", "301");
            row.setAttribute("requestId", "-1::ACCOUNT_VIEW");
        });
        vo.executeQuery();
        assertEquals("jdoe", vo.first().getAttribute("Login"));
        assertEquals(null, vo.first().getAttribute("First Name"));
    }
}
