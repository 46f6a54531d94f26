// Stand-in for the identity server's multi-valued attribute value: a set of values.
package oracle.iam.platform.entitymgr.vo;

import java.util.LinkedHashSet;

public class MultiValueSet<E> extends LinkedHashSet<E> implements IMultiValueData<E> {
}
