package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class RequestTest
{
  @Test
  void aQueryRunningPastItsTimeoutFails() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      stmt.setQueryTimeout(1);
      long start = System.currentTimeMillis();
      SQLException e = assertThrows(SQLException.class, () -> stmt.executeQuery(
          "SELECT COUNT(*) FROM SYSTEM_RANGE(1, 100000) A, SYSTEM_RANGE(1, 100000) B WHERE A.X + B.X < 0"));
      assertTrue(e.getMessage().contains("canceled"), e.getMessage());
      assertTrue(System.currentTimeMillis() - start < 20000);
    }
  }

  @Test
  void cancelAndCloseEndTheRequest() throws Exception
  {
    try (Connection conn = StandIn.connect())
    {
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery("SELECT ID FROM EMPLOYEES ORDER BY ID");
      stmt.cancel();
      assertFalse(rs.next());
      stmt.close();
      assertTrue(stmt.isClosed());
      assertTrue(rs.isClosed());
    }
  }

  @Test
  void updatesAndBatchesAreUnsupported() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      AnaUnsupportedException e = assertThrows(AnaUnsupportedException.class,
          () -> stmt.executeUpdate("DELETE FROM EMPLOYEES"));
      assertEquals("0A000", e.getSQLState());
      assertEquals("0A000", assertThrows(AnaUnsupportedException.class, () -> stmt.addBatch("SELECT 1")).getSQLState());
    }
  }
}
