// Stand-in for the identity server's request context: who raised the request, as an operation context.
package oracle.iam.request.vo;

import oracle.iam.platform.authopss.vo.OperationContext;

public class RequestContext extends OperationContext {

  private final String requestId;
  private final String loginUserId;
  private final String loginUserRole;

  public RequestContext(String requestId, String loginUserId, String loginUserRole) {
    this.requestId = requestId;
    this.loginUserId = loginUserId;
    this.loginUserRole = loginUserRole;
  }

  public String getRequestId() { return requestId; }
  public String getLoginUserId() { return loginUserId; }
  public String getLoginUserRole() { return loginUserRole; }
}
