/*
 * Moves through scroll-insensitive results with absolute, relative, first, last, previous,
 * beforeFirst and afterLast. It checks the position tests on full and empty results and shows a
 * forward-only result refusing these moves.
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

class ScrollTest
{
  @Test
  void aScrollInsensitiveResultMovesBothWays() throws Exception
  {
    try (Connection conn = StandIn.connect();
         Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY))
    {
      ResultSet rs = stmt.executeQuery("SELECT ID, NAME, HIRED FROM EMPLOYEES ORDER BY ID");
      assertTrue(rs.absolute(3));
      assertEquals("Carol", rs.getString(2));
      assertEquals("2018-11-30", rs.getDate(3).toString());
      // From row 3, relative(-2) lands on row 1.
      assertTrue(rs.relative(-2));
      assertEquals(1, rs.getInt(1));
      // previous from row 1 returns false and leaves the cursor before the first row.
      assertFalse(rs.previous());
      assertTrue(rs.isBeforeFirst());
      assertTrue(rs.last());
      assertEquals("Dave", rs.getString(2));
      rs.getDate(3);
      // Dave's HIRED is null, so wasNull is true after getDate.
      assertTrue(rs.wasNull());
      assertTrue(rs.first());
      assertEquals("Alice", rs.getString(2));
      // A negative absolute counts from the end, so -2 of 4 rows is row 3.
      assertTrue(rs.absolute(-2));
      assertEquals(3, rs.getRow());
      rs.afterLast();
      assertTrue(rs.isAfterLast());
      // From after the last row, previous lands on the last row, ID 4.
      assertTrue(rs.previous());
      assertEquals(4, rs.getInt(1));
      rs.beforeFirst();
      assertTrue(rs.next());
      assertEquals(1, rs.getInt(1));
    }
  }

  @Test
  void positionChecksAnswerForTheRowsThereAre() throws Exception
  {
    try (Connection conn = StandIn.connect();
         Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY))
    {
      ResultSet rs = stmt.executeQuery("SELECT ID FROM EMPLOYEES ORDER BY ID");
      assertTrue(rs.first());
      assertEquals(1, rs.getRow());
      assertFalse(rs.isLast());
      assertTrue(rs.next());
      assertEquals(2, rs.getInt(1));
      assertTrue(rs.last());
      assertTrue(rs.isLast());
      assertFalse(rs.next());
      // Once next has moved past the end, isLast is false.
      assertFalse(rs.isLast());
      rs = stmt.executeQuery("SELECT ID FROM EMPLOYEES WHERE ID < 0");
      // On an empty result, isBeforeFirst and isAfterLast are both false whatever the cursor does.
      assertFalse(rs.isBeforeFirst());
      assertFalse(rs.isLast());
      assertFalse(rs.next());
      assertFalse(rs.isAfterLast());
    }
  }

  @Test
  void aForwardOnlyResultRefusesToScroll() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      ResultSet rs = stmt.executeQuery("SELECT ID FROM EMPLOYEES");
      // A forward-only result throws on absolute, previous and last.
      SQLException e = assertThrows(SQLException.class, () -> rs.absolute(1));
      assertEquals("Invalid operation on a forward-only resultset.", e.getMessage());
      assertThrows(SQLException.class, rs::previous);
      assertThrows(SQLException.class, rs::last);
    }
  }
}
