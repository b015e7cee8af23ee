package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.BIServer;

class SslTest
{
  /**
   * JUnit fills this static folder before BeforeAll runs and removes it after the last test, so
   * the generated stores are there for every test.
   */
  @TempDir
  static Path dir;
  private static BIServer server;

  private static void keytool(String... args) throws Exception
  {
    String[] command = new String[args.length + 1];
    // keytool is taken from the running JDK's java.home, so the test needs no keytool on the PATH.
    command[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
    System.arraycopy(args, 0, command, 1, args.length);
    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    // Reading the merged output to its end keeps keytool from stalling on a full pipe before
    // waitFor, and a nonzero exit fails the setup.
    process.getInputStream().readAllBytes();
    assertEquals(0, process.waitFor());
  }

  /** A key store with a new key pair, and a trust store holding its certificate. */
  private static void keyAndTrust(String name) throws Exception
  {
    String keys = dir.resolve(name + ".p12").toString();
    keytool("-genkeypair", "-alias", name, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost",
        "-validity", "2", "-storetype", "PKCS12", "-keystore", keys, "-storepass", "secret");
    // Exporting the certificate and importing it alone into name-trust.p12 gives a trust store
    // that trusts only this one key pair; every store uses the password secret.
    keytool("-exportcert", "-alias", name, "-keystore", keys, "-storepass", "secret", "-file", dir.resolve(name + ".cer").toString());
    keytool("-importcert", "-noprompt", "-alias", name, "-file", dir.resolve(name + ".cer").toString(), "-storetype", "PKCS12",
        "-keystore", dir.resolve(name + "-trust.p12").toString(), "-storepass", "secret");
  }

  @BeforeAll
  static void startTlsServer() throws Exception
  {
    keyAndTrust("server");
    // The other pair is never served. Its trust store is used to reject the server, and its key
    // store is offered as a client key.
    keyAndTrust("other");
    server = new BIServer(0, new File("stubs/data"), dir.resolve("server.p12").toString(), "secret").start();
  }

  @AfterAll
  static void stopTlsServer() throws Exception
  {
    server.stop();
  }

  private static String url(String properties)
  {
    // SSL=true and the admin login are always present; properties goes after the trailing
    // semicolon, so each property must end with its own semicolon.
    return "jdbc:oraclebi://localhost:" + server.getPort() + "/USER=admin;PASSWORD=admin123;SSL=true;" + properties;
  }

  private static int count(Connection conn) throws Exception
  {
    // try (conn) closes the connection it was given once the count is read, and also when the
    // query throws.
    try (conn)
    {
      ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM EMPLOYEES");
      rs.next();
      return rs.getInt(1);
    }
  }

  @Test
  void trustsAnyServerWhenAsked() throws Exception
  {
    assertEquals(4, count(DriverManager.getConnection(url("TRUSTANYSERVER=true;"))));
  }

  @Test
  void namesTheMissingOrUnreadableStore() throws Exception
  {
    String missing = dir.resolve("missing.p12").toString();
    // Each pair holds URL properties and the text the error message must contain. Leaving
    // TRUSTANYSERVER out fails the same way as false. In the last case no trust store is named
    // either, yet the key file error is the one reported.
    for (String[] settings : new String[][] { { "TRUSTANYSERVER=false;", "trustFileName is not specified" }, { "", "trustFileName is not specified" },
        { "TRUSTANYSERVER=false;TRUSTSTOREFILENAME=" + missing + ";", "trust store filename" + missing + " cannot be read" },
        { "SSLKEYSTOREFILENAME=" + missing + ";", "key file name" + missing + " cannot be read" } })
    {
      SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url(settings[0])));
      assertTrue(e.getMessage().contains(settings[1]), e.getMessage());
    }
  }

  @Test
  void otherwiseTrustsOnlyTheTrustStore() throws Exception
  {
    String trusted = "TRUSTANYSERVER=false;TRUSTSTOREPASSWORD=secret;TRUSTSTOREFILENAME=" + dir.resolve("server-trust.p12") + ";";
    // A trust store holding only the other certificate must make the connection fail with an
    // SQLException.
    assertThrows(java.sql.SQLException.class, () -> DriverManager.getConnection(
        url("TRUSTANYSERVER=false;TRUSTSTOREPASSWORD=secret;TRUSTSTOREFILENAME=" + dir.resolve("other-trust.p12") + ";")));
    assertEquals(4, count(DriverManager.getConnection(url(trusted))));
    // Offering the other pair as a client key store still connects with the same trust store.
    assertEquals(4, count(DriverManager.getConnection(url(trusted + "SSLKEYSTOREPASSWORD=secret;SSLKEYSTOREFILENAME="
        + dir.resolve("other.p12") + ";"))));
  }
}
