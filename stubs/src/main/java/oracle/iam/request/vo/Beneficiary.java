// Stand-in for the identity server's request beneficiary: a user key and target entities.
package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.List;

public class Beneficiary implements Serializable {

  private String beneficiaryKey;
  private List<RequestBeneficiaryEntity> targetEntities;

  public String getBeneficiaryKey() { return beneficiaryKey; }
  public void setBeneficiaryKey(String beneficiaryKey) { this.beneficiaryKey = beneficiaryKey; }
  public List<RequestBeneficiaryEntity> getTargetEntities() { return targetEntities; }
  public void setTargetEntities(List<RequestBeneficiaryEntity> targetEntities) { this.targetEntities = targetEntities; }
}
