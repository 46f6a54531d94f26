/*
 * Holds a resource's protection flag, scheme and policy domain ids, and NAP operation, retainer
 * and scheme objects; only the package or subclasses construct it.
 */
package oracle.iam.ui.platform.sso.oam.impl;

import oracle.security.am.common.nap.obauthservicelib.ObAuthnScheme;
import oracle.security.am.common.nap.obauthservicelib.ObWebResrcOp;
import oracle.security.am.common.nap.util.ObKeyValMap;

public class ResourceDetails {
	public boolean isProtected;
	public String schemeid;
	public String policydomainid;
	
	protected ObWebResrcOp resrcOp;
	protected ObKeyValMap retainerInfo;
	protected ObAuthnScheme authnScheme;
	protected ResourceDetails(){
	}

}
