// Stand-in for the identity server's change set of a multi-valued attribute.
package oracle.iam.platform.entitymgr.vo;

public interface IMultiValueDeltaData {
}
