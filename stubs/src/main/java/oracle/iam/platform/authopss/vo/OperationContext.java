// Stand-in for the identity server's operation context passed along with service calls.
package oracle.iam.platform.authopss.vo;

import java.io.Serializable;

public class OperationContext implements Serializable {
}
