// Stand-in for the identity server's request model: a named kind of request.
package oracle.iam.request.model.vo;

import java.io.Serializable;

public class RequestModel implements Serializable {

  private final String name;
  private final boolean createRequest;

  public RequestModel(String name, boolean createRequest) {
    this.name = name;
    this.createRequest = createRequest;
  }

  public String getName() { return name; }
  public boolean isCreateRequest() { return createRequest; }
}
