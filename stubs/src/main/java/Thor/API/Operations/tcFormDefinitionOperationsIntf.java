// Stand-in for the identity server's form definition operations.
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

public interface tcFormDefinitionOperationsIntf {

  tcResultSet getFormFields(long formKey, int version) throws tcAPIException;
}
