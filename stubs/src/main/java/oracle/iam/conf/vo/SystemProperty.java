// Stand-in for the identity server's system property: a keyword and its value.
package oracle.iam.conf.vo;

import java.io.Serializable;

public class SystemProperty implements Serializable {

  private final String ptyKeyword;
  private final String ptyValue;

  public SystemProperty(String ptyKeyword, String ptyValue) {
    this.ptyKeyword = ptyKeyword;
    this.ptyValue = ptyValue;
  }

  public String getPtyKeyword() {
    return ptyKeyword;
  }

  public String getPtyValue() {
    return ptyValue;
  }
}
