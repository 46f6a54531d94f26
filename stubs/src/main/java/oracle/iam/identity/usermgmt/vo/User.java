// Stand-in for the identity server's user value object; the getters read its attribute map.
package oracle.iam.identity.usermgmt.vo;

import java.util.Map;

import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.identity.vo.Identity;

public class User extends Identity {

  public User(String entityId) {
    super(entityId);
  }

  public String getLogin() {
    return (String) getAttribute(AttributeName.USER_LOGIN.getId());
  }

  /** The display name may be a map of variants; its "base" entry is the name. */
  public String getDisplayName() {
    Object name = getAttribute(AttributeName.DISPLAYNAME.getId());
    return name instanceof Map ? (String) ((Map) name).get("base") : (String) name;
  }

  public String getOrganizationKey() {
    Object key = getAttribute(AttributeName.USER_ORGANIZATION.getId());
    return key == null ? null : key.toString();
  }

  public String getPasswordExpired() {
    return flag(AttributeName.PWD_EXPIRED);
  }

  public String getPasswordWarned() {
    return flag(AttributeName.PWD_WARNED);
  }

  public String getChangePasswordAtNextLogin() {
    return flag(AttributeName.CHANGE_PWD_AT_NEXT_LOGON);
  }

  private String flag(AttributeName name) {
    Object value = getAttribute(name.getId());
    return value == null ? null : value.toString();
  }
}
