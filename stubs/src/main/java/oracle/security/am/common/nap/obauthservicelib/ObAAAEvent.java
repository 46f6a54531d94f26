// Stand-in for the access server SDK's audit event holder: an empty value the client is handed.
package oracle.security.am.common.nap.obauthservicelib;

public class ObAAAEvent {
}
