// Stand-in for the identity server's form instance operations.
package Thor.API.Operations;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

public interface tcFormInstanceOperationsIntf {

  long getProcessFormDefinitionKey(long processInstanceKey) throws tcAPIException;

  int getActiveVersion(long formKey) throws tcAPIException;

  tcResultSet getProcessFormData(long processInstanceKey) throws tcAPIException;

  tcResultSet getChildFormDefinition(long formKey, int version) throws tcAPIException;

  tcResultSet getProcessFormChildData(long childFormKey, long processInstanceKey) throws tcAPIException;
}
