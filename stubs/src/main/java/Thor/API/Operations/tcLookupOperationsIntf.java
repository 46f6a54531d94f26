// Stand-in for the identity server's lookup operations.
package Thor.API.Operations;

import java.util.Locale;
import java.util.Map;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.tcResultSet;

public interface tcLookupOperationsIntf {

  String getDecodedValueForEncodedValue(String lookupCode, String encodedValue) throws tcAPIException;

  /** Rows of the lookup whose columns match the filter ("*" matches any text). */
  tcResultSet getLookupValues(String lookupCode, Map<String, String> filter, Locale locale)
    throws tcAPIException;
}
