/*
 * Checks opening and closing a session with credentials given either in the URL or in Properties.
 * It also checks that a standalone JDBC program exits once its work is done, and the exact
 * messages for a wrong password, a missing user and an unknown URL property.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ConnectTest
{
  @Test
  void opensASessionWithCredentialsInTheUrlOrInProperties() throws Exception
  {
    try (Connection conn = StandIn.connect())
    {
      assertFalse(conn.isClosed());
      // With no catalog named, the session reports PUBLIC.
      assertEquals("PUBLIC", conn.getCatalog());
    }
    Properties info = new Properties();
    info.setProperty("user", "analyst");
    info.setProperty("password", "secret1");
    // The URL carries no credentials here, so the user and password come only from info.
    Connection conn = DriverManager.getConnection(StandIn.url(""), info);
    conn.close();
    assertTrue(conn.isClosed());
  }

  /**
   * A JDBC program: connects to the port given, reads a row and ends.
   */
  public static void main(String[] args) throws Exception
  {
    // args[0] is the server port. The try block closes the connection before main returns.
    try (Connection conn = DriverManager.getConnection("jdbc:oraclebi://localhost:" + args[0] + "/USER=admin;PASSWORD=admin123;"))
    {
      conn.createStatement().executeQuery("SELECT 1").next();
    }
  }

  @Test
  void aProgramEndsWhenItsWorkIsDone() throws Exception
  {
    // Runs main in a child JVM with the same class path. If any thread left by the driver kept
    // that JVM alive, waitFor would give up after 30 seconds and the assertion would fail.
    Process program = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
        System.getProperty("java.class.path"), ConnectTest.class.getName(), "" + StandIn.server().getPort())
        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    assertTrue(program.waitFor(30, TimeUnit.SECONDS));
    assertEquals(0, program.exitValue());
  }

  @Test
  void aWrongPasswordFailsAuthentication() throws Exception
  {
    SQLException e = assertThrows(SQLException.class,
        () -> DriverManager.getConnection(StandIn.url("USER=admin;PASSWORD=wrong;")));
    assertTrue(e.getMessage().contains("Authentication failed"), e.getMessage());
  }

  @Test
  void aMissingUserGivesTheDriversMessage() throws Exception
  {
    // Only a password is given, and the driver's own message, which names every required setting,
    // must come first.
    SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(StandIn.url("PASSWORD=x;")));
    assertTrue(e.getMessage().startsWith("Either USER or PASSWORD or HOST or PORT is not specified"), e.getMessage());
  }

  @Test
  void anUnsupportedUrlPropertyIsNamed() throws Exception
  {
    SQLException e = assertThrows(SQLException.class,
        () -> DriverManager.getConnection(StandIn.url("USER=admin;PASSWORD=admin123;COLOUR=blue;")));
    // The whole message is compared, so its wording and the property name it carries must not
    // change.
    assertEquals("Unsupported property passed in URL COLOUR", e.getMessage());
  }
}
