// Stand-in for the identity server's request stage: a name, the statuses in it, and whether a
// request in it may be withdrawn.
package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.List;

public class RequestStage implements Serializable {

  private final String name;
  private final List<String> statuses;
  private final boolean withdrawAllowed;

  public RequestStage(String name, List<String> statuses, boolean withdrawAllowed) {
    this.name = name;
    this.statuses = statuses;
    this.withdrawAllowed = withdrawAllowed;
  }

  public String getName() { return name; }
  public List<String> getStatuses() { return statuses; }
  public boolean isWithdrawAllowed() { return withdrawAllowed; }
}
