// Stand-in for the access server SDK's authentication scheme type: only named as a field type.
package oracle.security.am.common.nap.obauthservicelib;

public class ObAuthnScheme {
}
