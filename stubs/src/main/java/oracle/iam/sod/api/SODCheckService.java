// Stand-in for an identity-server service interface the project only names by class; it has no members here.
package oracle.iam.sod.api;

public interface SODCheckService {
}
