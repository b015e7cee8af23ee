/*
 * Checks that the thread's ECID from ECIDUtility is sent with each request and printed by
 * ECIDUtility.main. It also checks that LOGLEVEL and LOGFILEPATH in the URL set the shared driver
 * logger and its file.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;

import oracle.bi.utilitycomm.ECIDUtility;

class EcidAndLogTest
{
  @Test
  void eachRequestCarriesTheThreadsEcid() throws Exception
  {
    String ecid = ECIDUtility.getECID();
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      stmt.executeQuery("SELECT 1").close();
    }
    List<String> received = StandIn.server().getEcids();
    // The last ECID the server recorded belongs to the query just run, so it must equal the one
    // taken on this thread.
    assertEquals(ecid, received.get(received.size() - 1));

    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try
    {
      ECIDUtility.main(new String[0]);
    }
    finally
    {
      // System.out is restored in finally, so later tests print normally even if main throws.
      System.setOut(out);
    }
    assertEquals("ecid=" + ecid, printed.toString().trim());
  }

  @Test
  void logFilePathAndLevelComeFromTheUrl(@org.junit.jupiter.api.io.TempDir Path dir) throws Exception
  {
    DriverManager.getConnection(StandIn.url("USER=admin;PASSWORD=admin123;LOGLEVEL=FINE;LOGFILEPATH=" + dir + ";"))
        .close();
    // LOG is static and shared, so the level set while connecting is seen here.
    assertEquals(Level.FINE, AnaJdbcDriver.LOG.getLevel());
    File log = dir.resolve("bijdbc.log").toFile();
    assertTrue(log.exists());
    assertTrue(Files.readString(log.toPath()).contains("connect to"));
    // Setting null makes the logger inherit its parent's level again, so later tests don't run at
    // FINE.
    AnaJdbcDriver.LOG.setLevel(null);
  }
}
