/*
 * Exercises AnaJdbcDataSource and AnaJdbcConnectionPoolDataSource against the server that StandIn
 * provides. The tests cover plain connections, pooled connections bound to their own credentials,
 * reuse of a pooled connection once its proxy closes, the pool's maximum size, and dropping a
 * pooled connection whose physical connection has closed.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.PooledConnection;

import org.junit.jupiter.api.Test;

class DataSourceTest
{
  /**
   * The generic return type lets both data source classes share one setup and keep their own type
   * for the pool-only setters.
   */
  private static <T extends AnaJdbcDataSource> T pointed(T ds) throws Exception
  {
    ds.setMachineName("localhost");
    ds.setPortNumber(StandIn.server().getPort());
    ds.setUser("admin");
    ds.setPassword("admin123");
    return ds;
  }

  private static int count(Connection conn) throws SQLException
  {
    ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM EMPLOYEES");
    rs.next();
    return rs.getInt(1);
  }

  @Test
  void aDataSourceGivesWorkingConnections() throws Exception
  {
    AnaJdbcDataSource ds = pointed(new AnaJdbcDataSource());
    try (Connection conn = ds.getConnection())
    {
      // The EMPLOYEES table in the server's data has four rows, which every count check here
      // relies on.
      assertEquals(4, count(conn));
    }
    ds.setDatabaseName("SALES");
    try (Connection conn = ds.getConnection("analyst", "secret1"))
    {
      assertEquals("SALES", conn.getCatalog());
    }
    // Passing credentials to getConnection leaves the data source's stored user unchanged.
    assertEquals("admin", ds.getUser());
  }

  @Test
  void aPooledConnectionGoesOnlyToItsOwnCredentials() throws Exception
  {
    AnaJdbcConnectionPoolDataSource ds = pointed(new AnaJdbcConnectionPoolDataSource());
    PooledConnection admin = ds.getPooledConnection();
    admin.getConnection().close();
    AnaJdbcPooledConnection analyst = (AnaJdbcPooledConnection) ds.getPooledConnection("analyst", "secret1");
    // The conn field holds the physical connection behind the pooled one, so its user name is the
    // user the connection was opened with.
    assertEquals("analyst", ((AnaJdbcConnection) analyst.conn).getUserName());
    analyst.getConnection().close();
    // Bad credentials fail at the pool instead of handing out a pooled connection.
    assertThrows(SQLException.class, () -> ds.getPooledConnection("analyst", "wrong"));
    assertEquals("admin", ((AnaJdbcConnection) ((AnaJdbcPooledConnection) ds.getPooledConnection()).conn).getUserName());
  }

  @Test
  void theFreePoolGivesBackAClosedProxysConnection() throws Exception
  {
    AnaJdbcConnectionPoolDataSource ds = pointed(new AnaJdbcConnectionPoolDataSource());
    // A minimum size of 0 keeps the pool from opening connections of its own, so the free pool
    // holds only the returned one.
    ds.setMinPoolSize(0);
    PooledConnection pooled = ds.getPooledConnection();
    Connection proxy = pooled.getConnection();
    assertEquals(4, count(proxy));
    proxy.close();
    assertTrue(proxy.isClosed());
    // Closing the proxy returns the pooled connection to the free pool, and the next request hands
    // out that same object.
    assertSame(pooled, ds.getPooledConnection());
    assertEquals(4, count(pooled.getConnection()));
  }

  @Test
  void thePoolStopsAtItsMaximum() throws Exception
  {
    AnaJdbcConnectionPoolDataSource ds = pointed(new AnaJdbcConnectionPoolDataSource());
    ds.setMaxPoolSize(1);
    ds.getPooledConnection();
    // A maximum of 1 is reached by the first request, so the second fails with this exact message.
    SQLException e = assertThrows(SQLException.class, ds::getPooledConnection);
    assertEquals("Exceeded maximum pool Size", e.getMessage());
  }

  @Test
  void thePoolHandsOutFreeConnectionsWithinItsSizeAndNeverADroppedOne() throws Exception
  {
    AnaJdbcConnectionPoolDataSource ds = pointed(new AnaJdbcConnectionPoolDataSource());
    // Initial, minimum and maximum sizes of 2 fix the pool at exactly two connections.
    ds.setInitialPoolSize(2);
    ds.setMinPoolSize(2);
    ds.setMaxPoolSize(2);
    ds.setLoginTimeout(7);
    AnaJdbcPooledConnection first = (AnaJdbcPooledConnection) ds.getPooledConnection();
    PooledConnection second = ds.getPooledConnection();
    assertThrows(SQLException.class, ds::getPooledConnection);
    // The login timeout set on the pool reaches the physical connection.
    assertEquals(7, ((AnaJdbcConnection) first.conn).getLoginTimeout());
    second.getConnection().close();
    // Three rounds of take and close each get back the same free connection.
    for (int i = 0; i < 3; i++)
    {
      assertSame(second, ds.getPooledConnection());
      second.getConnection().close();
    }
    Connection proxy = first.getConnection();
    first.conn.close();
    // An error on a proxy whose physical connection is closed marks that pooled connection as
    // dropped.
    assertThrows(SQLException.class, proxy::createClob);
    proxy.close();
    // Even at a maximum of 2, neither of the next two requests returns the dropped one.
    assertNotSame(first, ds.getPooledConnection());
    assertNotSame(first, ds.getPooledConnection());
  }

  @Test
  void anErrorOnAClosedPhysicalConnectionDropsItFromThePool() throws Exception
  {
    AnaJdbcConnectionPoolDataSource ds = pointed(new AnaJdbcConnectionPoolDataSource());
    ds.setMaxPoolSize(1);
    AnaJdbcPooledConnection pooled = (AnaJdbcPooledConnection) ds.getPooledConnection();
    Connection proxy = pooled.getConnection();
    pooled.conn.close();
    assertThrows(SQLException.class, proxy::createClob);
    // The dropped connection frees its slot, so a new one is handed out even with a maximum of 1.
    assertNotSame(pooled, ds.getPooledConnection());
  }
}
