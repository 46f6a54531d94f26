// Stand-in for the identity server's user attribute names and values.
package oracle.iam.identity.usermgmt.api;

public interface UserManagerConstants {

  enum AttributeName {
    USER_KEY("usr_key"), USER_LOGIN("User Login"), DISPLAYNAME("Display Name"),
    USER_ORGANIZATION("act_key"), USERTYPE("Role"), PWD_EXPIRED("usr_pwd_expired"),
    PWD_WARNED("usr_pwd_warned"), CHANGE_PWD_AT_NEXT_LOGON("usr_change_pwd_at_next_logon"),
    PWD_WARN_DATE("usr_pwd_warn_date"), PWD_EXPIRE_DATE("usr_pwd_expire_date");

    private final String id;

    AttributeName(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }

  enum AttributeValues {
    USER_TYPE_END_USER_ADMIN("End-User Administrator");

    private final String id;

    AttributeValues(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }
}
