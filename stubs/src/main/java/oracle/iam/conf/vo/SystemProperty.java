// Stand-in for the identity server's system property: its value.
package oracle.iam.conf.vo;

import java.io.Serializable;

public class SystemProperty implements Serializable {

  private final String ptyValue;

  public SystemProperty(String ptyValue) {
    this.ptyValue = ptyValue;
  }

  public String getPtyValue() {
    return ptyValue;
  }
}
