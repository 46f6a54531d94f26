// Stand-in for the identity server's organization value object.
package oracle.iam.identity.orgmgmt.vo;

import oracle.iam.identity.vo.Identity;

public class Organization extends Identity {

  public Organization(String entityId) {
    super(entityId);
  }
}
