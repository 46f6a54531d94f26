// Stand-in for the identity server's entity type names used in requests.
package oracle.iam.platform.utils.vo;

public enum OIMType {
  User, Role, ApplicationInstance, Entitlement;

  public String getValue() {
    return name();
  }
}
