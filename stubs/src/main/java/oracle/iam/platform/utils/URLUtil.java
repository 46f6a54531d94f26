// Stand-in for the identity server's URL helper: splits an absolute URL into host, port and rest.
package oracle.iam.platform.utils;

import java.net.URI;

public class URLUtil {

  public static boolean isFullURL(String url) {
    try {
      URI uri = new URI(url);
      return uri.getScheme() != null && uri.getHost() != null;
    } catch (Exception e) {
      return false;
    }
  }

  public static String getHost(String url) {
    return URI.create(url).getHost();
  }

  public static int getPort(String url, int defaultPort) {
    int port = URI.create(url).getPort();
    return port < 0 ? defaultPort : port;
  }

  /** The path, query and fragment of the URL: what follows host and port. */
  public static String getRestURL(String url) {
    URI uri = URI.create(url);
    String rest = uri.getRawPath() == null ? "" : uri.getRawPath();
    if (uri.getRawQuery() != null) {
      rest += "?" + uri.getRawQuery();
    }
    if (uri.getRawFragment() != null) {
      rest += "#" + uri.getRawFragment();
    }
    return rest;
  }
}
