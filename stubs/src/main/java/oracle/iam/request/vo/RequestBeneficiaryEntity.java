// Stand-in for the identity server's target entity of a request's beneficiary.
package oracle.iam.request.vo;

public class RequestBeneficiaryEntity extends AbstractRequestEntity<RequestBeneficiaryEntityAttribute> {
}
