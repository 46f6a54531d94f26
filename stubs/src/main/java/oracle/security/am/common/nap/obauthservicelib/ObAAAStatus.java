// Stand-in for the access server SDK's call status holder: an empty value the client is handed.
package oracle.security.am.common.nap.obauthservicelib;

public class ObAAAStatus {
}
