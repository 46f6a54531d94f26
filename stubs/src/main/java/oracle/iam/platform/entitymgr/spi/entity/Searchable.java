// Stand-in for the identity server's searchable-entity contract; only its sort orders are used.
package oracle.iam.platform.entitymgr.spi.entity;

public interface Searchable {

  enum SortOrder {
    ASCENDING, DESCENDING
  }
}
