/*
 * Serves a read-only view of the child beans that a parent OIMGenericResourceModelAdapterBean
 * holds in its child-bean map under one name. search and lookup both read that parent list, while
 * create, update and delete change nothing and exists reports false. The parent and the name come
 * from the two-argument constructor or the setters, and the stored name loses its last two
 * characters before each map access.
 */
package oracle.iam.ui.platform.model.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/*
 * this class implements Data Provider for Child Resource of base resource
 * It is used by base resource adapter to get all child records
 * It provides search, lookup, exists(returns false), create(does nothing)
 * update(does nothing), delete(does nothing)
 */
public class OIMGenericChildResourceDataProvider extends AbstractDataProvider<MapModelAdapterBean> {
  
  private static final long serialVersionUID = 1L;
  private OIMGenericResourceModelAdapterBean parentAdapterBean = null;
  private String childResourceName = null;
  
  /**
   * Leaves the parent and the name null, so search returns an empty list until the setters are
   * called.
   */
  public OIMGenericChildResourceDataProvider() {
        
    super();
  }

  public OIMGenericChildResourceDataProvider(OIMGenericResourceModelAdapterBean parentAdapterBean,
    String childResourceName) {
    
    super();
    this.parentAdapterBean = parentAdapterBean;
    this.childResourceName = childResourceName;
  }

  @Override
  public void create(MapModelAdapterBean entity) {
    
    // do nothing
  }

  @Override
  public void update(MapModelAdapterBean entity) {
    
    // do nothing
  }

  @Override
  public void delete(MapModelAdapterBean entity) {
    
    // do nothing
  }

  @Override
  public boolean exists(MapModelAdapterBean entity) {
    
    // Always returns false
    return false;
  }

  /**
   * Scans the parent's list in order and returns the first bean equal to key by
   * MapModelAdapterBean.equals; null when the parent, the map, the list or a match is missing.
   */
  @Override
  public MapModelAdapterBean lookup(MapModelAdapterBean key) {
    
    MapModelAdapterBean mab;
    OIMGenericResourceModelAdapterBean pab = getParentAdapterBean();
    if (pab != null && pab.getChildBeans() != null &&
      pab.getChildBeans().get(getChildResourceName()) != null) {
      Iterator<MapModelAdapterBean> ptabIt = pab.getChildBeans().get(getChildResourceName()).iterator();
      while (ptabIt.hasNext()) {
        mab = ptabIt.next();
        if (mab.equals(key)) {
          return mab;
        }
      }
    }
    return null;
  }

  /**
   * Ignores the criteria, attribute set and extra parameters and returns the parent's list object
   * itself, so a caller's changes to it show in the parent; otherwise a new empty list.
   */
  @Override
  public List<MapModelAdapterBean> search(SearchCriteria searchCriteria,
    Set<String> attributesToReturn, HashMap<String, Object> additionalParams) {
    
    OIMGenericResourceModelAdapterBean pab = getParentAdapterBean();
    if (pab != null && pab.getChildBeans() != null &&
      pab.getChildBeans().get(getChildResourceName()) != null) {
      return pab.getChildBeans().get(getChildResourceName());
    }
    return new ArrayList<MapModelAdapterBean>();
  }

  public void setParentAdapterBean(OIMGenericResourceModelAdapterBean parentAdapterBean) {
    
    this.parentAdapterBean = parentAdapterBean;
  }

  public OIMGenericResourceModelAdapterBean getParentAdapterBean() {
    
    return parentAdapterBean;
  }

  public void setChildResourceName(String childResourceName) {
    
    this.childResourceName = childResourceName;
  }

  public String getChildResourceName() {
    
    if (childResourceName != null) {
      // Drops the last two characters, so "abcde" becomes "abc"; a two-character name gives "",
      // and a one-character name throws StringIndexOutOfBoundsException.
      return childResourceName.substring(0, childResourceName.length() - 2);
    }
    return null;
  }

}
