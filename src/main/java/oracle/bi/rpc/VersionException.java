/*
 * Carries the server's version and its accepted client range from a version-mismatch reply; the
 * package-private constructor limits creation to this package.
 */
package oracle.bi.rpc;

import java.io.IOException;

public class VersionException extends IOException {
  private static final long serialVersionUID = 1L;
  public int serverVersion;
  int minClientVersion;
  int maxClientVersion;

  VersionException(int serverVersion, int minClientVersion, int maxClientVersion) {
    this.serverVersion = serverVersion;
    this.minClientVersion = minClientVersion;
    this.maxClientVersion = maxClientVersion;
  }

}
