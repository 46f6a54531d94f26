// Stand-in for the identity server's Base64 helper (decoding only, as the project calls it).
package oracle.iam.platform.utils;

public class Base64 {

  public static byte[] decode(String text) {
    return java.util.Base64.getMimeDecoder().decode(text);
  }
}
