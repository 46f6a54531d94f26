/*
 * Declares what a data source offers for one kind of ModelAdapterBean: create, update, delete, an
 * existence test, a lookup from a given bean, and a search. Implementations are serializable and
 * declare OIMRuntimeException.
 */
package oracle.iam.ui.platform.model.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.ui.platform.exception.OIMRuntimeException;

public interface DataProvider<T extends ModelAdapterBean> extends Serializable {

    void create(T object) throws OIMRuntimeException;

    void update(T object) throws OIMRuntimeException;

    void delete(T object) throws OIMRuntimeException;

    boolean exists(T object) throws OIMRuntimeException;

    T lookup(T object) throws OIMRuntimeException;

    List<T>search(SearchCriteria criteria, 
                  Set<String> returnAttrs,
                  HashMap<String, Object> extraOptions) throws OIMRuntimeException;
}
