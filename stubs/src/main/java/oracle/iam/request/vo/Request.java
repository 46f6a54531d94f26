// Stand-in for the identity server's request: its data plus id, status, parent flag and context.
package oracle.iam.request.vo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class Request extends RequestData {

  private final String requestID;
  private final String requestStatus;
  private final boolean parent;
  private final RequestContext requestContext;

  public Request(String requestID, String requestStatus, boolean parent, RequestContext requestContext) {
    this.requestID = requestID;
    this.requestStatus = requestStatus;
    this.parent = parent;
    this.requestContext = requestContext;
  }

  public String getRequestID() { return requestID; }
  public RequestContext getRequestContext() { return requestContext; }

  /** "true" or "false". */
  public String isParent() {
    return String.valueOf(parent);
  }

  /** True when the stage holding this request's status allows withdrawal. */
  public boolean isRequestWithdrawAllowed(List<RequestStage> stages) {
    for (RequestStage stage : stages) {
      if (stage.getStatuses().contains(requestStatus)) {
        return stage.isWithdrawAllowed();
      }
    }
    return false;
  }

  public boolean isRequestInStage(String stageName, List<RequestStage> stages) {
    for (RequestStage stage : stages) {
      if (stage.getName().equals(stageName)) {
        return stage.getStatuses().contains(requestStatus);
      }
    }
    return false;
  }

  /** A deep copy. */
  public Request cloneRequest() {
    try {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
        out.writeObject(this);
      }
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
        return (Request) in.readObject();
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
