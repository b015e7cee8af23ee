/*
 * Runs prepared statements against the StandIn server: binding each setter type, rebinding after
 * clearParameters, replacing a value with null, refusing an unbound marker, and reporting
 * parameter and result metadata. It also checks that a connection from
 * AnaJdbcConnectionPoolDataSource keeps a scroll-insensitive type and refuses an updatable one,
 * just as a direct connection does.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class PreparedStatementTest
{
  @Test
  void bindsParametersAndRunsAgainWithNewValues() throws Exception
  {
    try (Connection conn = StandIn.connect();
         PreparedStatement ps = conn.prepareStatement("SELECT NAME FROM EMPLOYEES WHERE DEPT_ID = ? AND NAME <> ? ORDER BY ID"))
    {
      // Result metadata is available from the prepared text before any value is bound.
      assertEquals(Types.VARCHAR, ps.getMetaData().getColumnType(1));
      ps.setInt(1, 2);
      // The embedded quote must survive binding, or the statement text would break.
      ps.setString(2, "O'Brien");
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals("Bob", rs.getString(1));
      assertTrue(rs.next());
      // Department 2 has exactly two employees other than O'Brien, and Bob comes first by ID.
      assertFalse(rs.next());

      // clearParameters drops both values, so both markers are bound again before the rerun.
      ps.clearParameters();
      ps.setLong(1, 1L);
      // setObject with a String binds it as a string, and since no employee is named Nobody the
      // only department 1 row, Alice, is kept.
      ps.setObject(2, "Nobody");
      rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals("Alice", rs.getString(1));
      assertFalse(rs.next());
    }
  }

  @Test
  void setNullReplacesAValueAndTheScrollTypeIsKept() throws Exception
  {
    try (Connection conn = StandIn.connect();
         PreparedStatement ps = conn.prepareStatement("SELECT COUNT(*) FROM EMPLOYEES WHERE CAST(? AS VARCHAR) IS NULL"))
    {
      ps.setString(1, "abc");
      // setNull replaces the earlier string, so the IS NULL test holds for all 4 employees.
      ps.setNull(1, Types.VARCHAR);
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals(4, rs.getInt(1));
      ps.setString(1, "abc");
      // setObject with null has the same effect as setNull.
      ps.setObject(1, null);
      rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals(4, rs.getInt(1));
    }
    AnaJdbcConnectionPoolDataSource ds = new AnaJdbcConnectionPoolDataSource();
    ds.setMachineName("localhost");
    ds.setPortNumber(StandIn.server().getPort());
    ds.setUser("admin");
    ds.setPassword("admin123");
    // The same checks run on a direct connection and on a pooled one, and try (conn; ...) closes
    // each in turn.
    for (Connection conn : new Connection[] { StandIn.connect(), ds.getPooledConnection().getConnection() })
    {
      try (conn; PreparedStatement ps = conn.prepareStatement("SELECT ID FROM EMPLOYEES ORDER BY ID",
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY))
      {
        ResultSet rs = ps.executeQuery();
        // The third row by ID has ID 3, which shows absolute works on a prepared result.
        assertTrue(rs.absolute(3));
        assertEquals(3, rs.getInt(1));
        // Only read-only concurrency is accepted, so CONCUR_UPDATABLE throws.
        assertThrows(SQLException.class, () -> conn.prepareStatement("SELECT ID FROM EMPLOYEES",
            ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE));
      }
    }
  }

  @Test
  void bindsEveryValueType() throws Exception
  {
    try (Connection conn = StandIn.connect(); PreparedStatement ps = conn.prepareStatement(
        "SELECT ID FROM ALL_TYPES WHERE C_TINYINT = ? AND C_SMALLINT = ? AND C_INTEGER = ? AND C_BIGINT = ?"
            + " AND C_REAL = ? AND C_DOUBLE = ? AND CAST(C_BOOLEAN AS INT) = ? AND C_DATE = ? AND C_TIME = ? AND C_TIMESTAMP = ?"
            + " AND C_DATE = ? AND CAST(? AS VARCHAR) IS NULL"))
    {
      ps.setByte(1, (byte) -5);
      ps.setShort(2, (short) -300);
      ps.setInt(3, -70000);
      // 9000000000 exceeds the int range, so it needs setLong.
      ps.setLong(4, 9000000000L);
      ps.setFloat(5, 1.5f);
      ps.setDouble(6, 2.25);
      // C_BOOLEAN is cast to INT, so true must compare equal to 1.
      ps.setBoolean(7, true);
      ps.setDate(8, Date.valueOf("2024-02-29"));
      ps.setTime(9, Time.valueOf("13:45:30"));
      ps.setTimestamp(10, Timestamp.valueOf("2024-02-29 13:45:30.123"));
      Calendar here = Calendar.getInstance(TimeZone.getDefault());
      // With a Calendar in the default zone, the date is read the same as marker 8, so both
      // comparisons hold.
      ps.setDate(11, Date.valueOf("2024-02-29"), here);
      ps.setNull(12, Types.VARCHAR);
      ResultSet rs = ps.executeQuery();
      assertTrue(rs.next());
      assertEquals(1, rs.getInt(1));
    }
  }

  @Test
  void anUnboundParameterIsRefused() throws Exception
  {
    try (Connection conn = StandIn.connect();
         PreparedStatement ps = conn.prepareStatement("SELECT NAME FROM EMPLOYEES WHERE ID = ? OR ID = ?"))
    {
      ps.setInt(1, 1);
      // The first marker is bound but the second is not, and the error names the 1-based index 2.
      SQLException e = assertThrows(SQLException.class, ps::executeQuery);
      assertEquals("Parameter 2 is not bound", e.getMessage());
    }
  }

  @Test
  void describesItsParameters() throws Exception
  {
    try (Connection conn = StandIn.connect();
         PreparedStatement ps = conn.prepareStatement("SELECT ID FROM ALL_TYPES WHERE C_DECIMAL = ? AND C_VARCHAR = ?"))
    {
      ParameterMetaData md = ps.getParameterMetaData();
      assertEquals(2, md.getParameterCount());
      // C_DECIMAL is reported as DOUBLE, yet precision 10 and scale 2 are still given.
      assertEquals(Types.DOUBLE, md.getParameterType(1));
      assertEquals(10, md.getPrecision(1));
      assertEquals(2, md.getScale(1));
      assertEquals("VARCHAR", md.getParameterTypeName(2));
      assertEquals(ParameterMetaData.parameterNullable, md.isNullable(2));
    }
  }
}
