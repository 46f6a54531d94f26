// Stand-in for the identity server's request data: target entities or beneficiaries.
package oracle.iam.request.vo;

import java.io.Serializable;
import java.util.List;

public class RequestData implements Serializable {

  private List<RequestEntity> targetEntities;
  private List<Beneficiary> beneficiaries;

  public List<RequestEntity> getTargetEntities() { return targetEntities; }
  public void setTargetEntities(List<RequestEntity> targetEntities) { this.targetEntities = targetEntities; }
  public List<Beneficiary> getBeneficiaries() { return beneficiaries; }
  public void setBeneficiaries(List<Beneficiary> beneficiaries) { this.beneficiaries = beneficiaries; }
}
