// Stand-in for the identity server's multi-valued attribute value.
package oracle.iam.platform.entitymgr.vo;

import java.util.Collection;

public interface IMultiValueData<E> extends Collection<E> {
}
