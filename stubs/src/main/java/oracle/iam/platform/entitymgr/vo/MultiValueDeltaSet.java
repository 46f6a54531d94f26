// Stand-in for the identity server's change set of a multi-valued attribute.
package oracle.iam.platform.entitymgr.vo;

import java.util.LinkedHashSet;

public class MultiValueDeltaSet<E> extends LinkedHashSet<E> implements IMultiValueDeltaData {
}
