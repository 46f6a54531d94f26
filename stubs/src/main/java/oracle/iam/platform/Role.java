// Stand-in for the identity server's pseudo roles that mark a pending password or challenge step.
package oracle.iam.platform;

public enum Role {
  mustchangepasswd, pswdexpired, pswdexpirewarn, challengenotset
}
