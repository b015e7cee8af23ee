/*
 * Covers a request's lifetime on a Statement. This includes a query timeout that cancels a long
 * query, an explicit cancel and close, and reuse of one statement for several queries. It also
 * covers clearing a timeout with 0 and the refusal of updates and batches with SQLState 0A000.
 */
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
      // The timeout is in seconds, and the cross join below has 10,000,000,000 row pairs, so it
      // cannot finish within 1 second.
      stmt.setQueryTimeout(1);
      long start = System.currentTimeMillis();
      SQLException e = assertThrows(SQLException.class, () -> stmt.executeQuery(
          "SELECT COUNT(*) FROM SYSTEM_RANGE(1, 100000) A, SYSTEM_RANGE(1, 100000) B WHERE A.X + B.X < 0"));
      // The message says the request was canceled, and the 20-second bound shows the timeout
      // stopped it rather than the query running to its end.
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
      // After cancel, the open result gives no more rows.
      assertFalse(rs.next());
      stmt.close();
      assertTrue(stmt.isClosed());
      // Closing the statement also closes its result set.
      assertTrue(rs.isClosed());
    }
  }

  @Test
  void aStatementRunsEachNewQueryAndCloses() throws Exception
  {
    try (Connection conn = StandIn.connect())
    {
      Statement stmt = conn.createStatement();
      ResultSet rs = stmt.executeQuery("SELECT ID FROM EMPLOYEES ORDER BY ID");
      assertTrue(rs.next());
      // A new query on the same statement replaces the earlier result.
      rs = stmt.executeQuery("SELECT NAME FROM DEPARTMENTS ORDER BY ID");
      assertTrue(rs.next());
      assertEquals("Sales", rs.getString(1));
      stmt.cancel();
      // A canceled statement can still run a later query.
      rs = stmt.executeQuery("SELECT NAME FROM EMPLOYEES ORDER BY ID");
      assertTrue(rs.next());
      assertEquals("Alice", rs.getString(1));
      Statement unused = conn.createStatement();
      unused.close();
      assertTrue(unused.isClosed());
    }
  }

  @Test
  void aZeroTimeoutEndsAnEarlierOne() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      stmt.setQueryTimeout(1);
      stmt.executeQuery("SELECT 1");
      // Zero clears the earlier 1-second limit, so the 49,000,000-pair join runs to its end. Its
      // count is 0 because a sum of two positive values is never negative.
      stmt.setQueryTimeout(0);
      ResultSet rs = stmt.executeQuery(
          "SELECT COUNT(*) FROM SYSTEM_RANGE(1, 7000) A, SYSTEM_RANGE(1, 7000) B WHERE A.X + B.X < 0");
      assertTrue(rs.next());
      assertEquals(0, rs.getInt(1));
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
      // addBatch is refused at once, before anything runs.
      assertEquals("0A000", assertThrows(AnaUnsupportedException.class, () -> stmt.addBatch("SELECT 1")).getSQLState());
    }
  }
}
