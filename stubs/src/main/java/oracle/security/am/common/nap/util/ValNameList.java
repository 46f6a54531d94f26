// Stand-in for the access server SDK's value/name list: an empty value the client is handed.
package oracle.security.am.common.nap.util;

public class ValNameList {
}
