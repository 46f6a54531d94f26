// Stand-in for an identity-server service interface the project only names by class; it has no members here.
package Thor.API.Operations;

public interface tcITResourceDefinitionOperationsIntf {
}
