/*
 * Checks how AnaJdbcDriver.parseURL turns a jdbc:oraclebi URL plus a map of extra properties into
 * typed, upper-cased Properties, and how ConnectProperty builds an NQSDSN and a loggable string
 * from them. Host and port come from the //host:port/ prefix. Each name=value pair after it is
 * split on semicolons, and values become Integer, Boolean or Level as the assertions show.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.junit.jupiter.api.Test;

import oracle.bi.utilityclient.NQSDSN;

class DriverUrlTest
{
  private final AnaJdbcDriver driver = new AnaJdbcDriver();

  @Test
  void parsesHostPortAndProperties() throws Exception
  {
    // Keys in both the URL and the map arrive in mixed case and are read back upper-cased, and the
    // map entry lands beside the URL pairs.
    Properties props = driver.parseURL("jdbc:oraclebi://db1:9800/user=Ann;ssl=TRUE;LogLevel=fine;maxRpcClientCount=0",
        Map.of("catalog", "SALES"));
    assertEquals("db1", props.get("HOST"));
    assertEquals(9800, props.get("PORT"));
    assertEquals("Ann", props.get("USER"));
    assertEquals(Boolean.TRUE, props.get("SSL"));
    assertEquals(Level.FINE, props.get("LOGLEVEL"));
    // A maxRpcClientCount of 0 comes back as 100, so a zero is replaced rather than kept.
    assertEquals(100, props.get("MAXRPCCLIENTCOUNT"));
    assertEquals("SALES", props.get("CATALOG"));
    // A URL with another subprotocol yields null instead of throwing.
    assertNull(driver.parseURL("jdbc:other://db1:9800/", Map.of()));
  }

  @Test
  void hostAndPortComeFromTheFirstSlashes() throws Exception
  {
    // Only the first //host:port/ is taken as the address, so a later colon or slash inside a
    // value such as C:/logs or an http address stays part of that value.
    Properties props = driver.parseURL("jdbc:oraclebi://bihost:9703/LOGFILEPATH=C:/logs;USER=admin;", Map.of());
    assertEquals("bihost", props.get("HOST"));
    assertEquals(9703, props.get("PORT"));
    assertEquals("C:/logs", props.get("LOGFILEPATH"));
    props = driver.parseURL("jdbc:oraclebi://bihost:9703/NQ_SESSION.PORTAL=http://portal:8080/app;", Map.of());
    assertEquals(9703, props.get("PORT"));
    assertEquals("http://portal:8080/app", props.get("NQ_SESSION.PORTAL"));
  }

  @Test
  void refusesBadValuesAndUnknownUrlProperties() throws Exception
  {
    // A URL with no // part carries its properties straight after the subprotocol, and a
    // non-numeric PORT fails with this exact message.
    SQLException e = assertThrows(SQLException.class, () -> driver.parseURL("jdbc:oraclebi:PORT=abc;", Map.of()));
    assertEquals("The value of PORT must be an integer.", e.getMessage());
    // An unknown name in the URL is refused with SQLState 0A000, but the same name given in the
    // map is dropped silently.
    e = assertThrows(SQLException.class, () -> driver.parseURL("jdbc:oraclebi:COLOUR=blue;", Map.of()));
    assertEquals("0A000", e.getSQLState());
    assertFalse(driver.parseURL("jdbc:oraclebi:", Map.of("colour", "blue")).containsKey("COLOUR"));
  }

  @Test
  void theDsnTakesTenantAndMasterSettings() throws Exception
  {
    Properties props = driver.parseURL("jdbc:oraclebi:PRIMARYCCS=ccs1;NQ_SESSION.TENANTGUID=g1;MASTERSERVER=preferred;",
        Map.of());
    NQSDSN dsn = ConnectProperty.getNQSDSN(props);
    // Giving PRIMARYCCS marks the DSN as clustered, and the tenant GUID is followed by a colon in
    // the tenant info.
    assertTrue(dsn.isClustered());
    assertEquals("g1:", dsn.getTenantInfo());
    // MASTERSERVER=preferred gives request type 1, while yes gives 2.
    assertEquals(1, dsn.getRequestType());
    dsn = ConnectProperty.getNQSDSN(driver.parseURL("jdbc:oraclebi:REPOSITORY=rep:svc;MASTERSERVER=yes;", Map.of()));
    assertFalse(dsn.isClustered());
    assertEquals("rep:svc", dsn.getTenantInfo());
    assertEquals(2, dsn.getRequestType());
    // The logged form keeps USER but masks PASSWORD as ***, and the real password text never
    // appears.
    String logged = ConnectProperty.toString(driver.parseURL("jdbc:oraclebi:USER=u;PASSWORD=pw;", Map.of()));
    assertTrue(logged.contains("USER=u;") && logged.contains("PASSWORD=***;") && !logged.contains("pw"));
  }
}
