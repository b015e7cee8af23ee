package oracle.bi.utilityclient;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a password into the form the server compares, so the password itself never travels.
 */
public class Security
{
  public Security()
  {
  }

  /**
   * Hex of the SHA-256 digest of the password's UTF-8 bytes. A null password counts as empty.
   */
  public String NQSEncryption(String password)
  {
    try
    {
      byte[] digest = MessageDigest.getInstance("SHA-256")
          .digest((password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
      StringBuilder hex = new StringBuilder();
      for (byte b : digest)
        hex.append(String.format("%02x", b));
      return hex.toString();
    }
    catch (NoSuchAlgorithmException e)
    {
      throw new IllegalStateException(e);
    }
  }
}
