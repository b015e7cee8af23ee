/*
 * Reads query results from the StandIn server through Statement and ResultSet. It covers every
 * column type of ALL_TYPES, nulls with wasNull, and result and column metadata. It also covers
 * reading with a Calendar's time zone, how long a Blob lasts, the maxRows and maxFieldSize limits,
 * and a result that spans more than one fetch. Each test opens its own connection, so the tests
 * share no state.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.Instant;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class QueryTest
{
  @Test
  void readsEveryTypeAndItsNulls() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      ResultSet rs = stmt.executeQuery("SELECT * FROM ALL_TYPES ORDER BY ID");
      assertTrue(rs.next());
      // Row 1 of ALL_TYPES holds a value in every column, while row 2 holds null in columns 2 to
      // 23.
      assertTrue(rs.getBoolean("C_BIT"));
      // C_CHAR is fixed width and padded, so it is trimmed before comparing.
      assertEquals("chars", rs.getString("C_CHAR").trim());
      assertEquals("varying text", rs.getString("C_VARCHAR"));
      // A LONGVARCHAR column is read as a Blob, and getBytes counts from position 1 to take the 9
      // bytes of "long text".
      assertEquals("long text", new String(rs.getBlob("C_LONGVARCHAR").getBytes(1, 9)));
      assertArrayEquals(new byte[] { 1, 2, 3, 4 }, rs.getBytes("C_BINARY"));
      assertArrayEquals(new byte[] { 10, 11, 12 }, rs.getBytes("C_VARBINARY"));
      assertEquals(4, rs.getBlob("C_LONGVARBINARY").length());
      assertEquals(-5, rs.getByte("C_TINYINT"));
      // Unsigned columns come back in the signed Java type: 200 arrives as byte -56 and masking
      // with 0xff recovers 200. The same holds for 60000 in a short and 4000000000 in an int.
      assertEquals(200, rs.getByte("C_UTINYINT") & 0xff);
      assertEquals(-300, rs.getShort("C_SMALLINT"));
      assertEquals(60000, rs.getShort("C_USMALLINT") & 0xffff);
      assertEquals(-70000, rs.getInt("C_INTEGER"));
      assertEquals(4000000000L, rs.getInt("C_UINTEGER") & 0xffffffffL);
      assertEquals(1.5f, rs.getFloat("C_REAL"));
      assertEquals(2.25, rs.getDouble("C_DOUBLE"));
      assertEquals(12345.67, rs.getDouble("C_DECIMAL"));
      assertEquals(9000000000L, rs.getLong("C_BIGINT"));
      assertEquals("2024-02-29", rs.getDate("C_DATE").toString());
      // getObject gives a java.sql.Date for a date column, and getString gives the ISO text.
      assertEquals(java.sql.Date.valueOf("2024-02-29"), rs.getObject("C_DATE"));
      assertEquals("2024-02-29", rs.getString("C_DATE"));
      assertEquals("13:45:30", rs.getTime("C_TIME").toString());
      assertEquals(Timestamp.valueOf("2024-02-29 13:45:30.123"), rs.getTimestamp("C_TIMESTAMP"));
      assertEquals(Timestamp.valueOf("2024-02-29 13:45:30.123"), rs.getObject("C_TIMESTAMP"));
      assertTrue(rs.getBoolean("C_BOOLEAN"));
      // Column 13 is C_INTEGER, so getObject returns a boxed Integer.
      assertEquals(-70000, rs.getObject(13));
      assertFalse(rs.wasNull());

      assertTrue(rs.next());
      for (int i = 2; i <= 23; i++)
      {
        // Each null column gives null from getObject and sets wasNull.
        assertNull(rs.getObject(i));
        assertTrue(rs.wasNull());
      }
      // A numeric getter returns 0 for null, so wasNull is the only way to tell it from a real 0.
      assertEquals(0, rs.getInt("C_INTEGER"));
      assertTrue(rs.wasNull());
      assertFalse(rs.next());
    }
  }

  @Test
  void anOuterJoinsMissingValuesComeBackAsNull() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      ResultSet rs = stmt.executeQuery("SELECT E.NAME, D.ID, D.NAME FROM EMPLOYEES E LEFT JOIN DEPARTMENTS D"
          + " ON E.DEPT_ID = D.ID WHERE E.NAME = 'Dave'");
      assertTrue(rs.next());
      // Dave has no matching department, so the joined columns are null: getInt gives 0 and
      // getString gives null.
      assertEquals(0, rs.getInt(2));
      assertTrue(rs.wasNull());
      assertNull(rs.getString(3));
      // Columns from the outer side of the join are reported as nullable.
      assertEquals(ResultSetMetaData.columnNullable, rs.getMetaData().isNullable(3));
    }
  }

  @Test
  void describesTheColumns() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      ResultSet rs = stmt.executeQuery("SELECT E.ID, NAME AS WHO, C_BIT FROM EMPLOYEES E, ALL_TYPES A WHERE A.ID = 1");
      ResultSetMetaData md = rs.getMetaData();
      assertEquals(3, md.getColumnCount());
      // The column name is qualified with its table, while the label is the AS alias.
      assertEquals("EMPLOYEES.NAME", md.getColumnName(2));
      assertEquals("WHO", md.getColumnLabel(2));
      assertEquals("EMPLOYEES", md.getTableName(2));
      // findColumn matches the label regardless of case.
      assertEquals(2, rs.findColumn("who"));
      assertEquals(Types.INTEGER, md.getColumnType(1));
      assertEquals("VARCHAR", md.getColumnTypeName(2));
      assertEquals(Types.BIT, md.getColumnType(3));
      // 11 fits the widest int text, -2147483648 with its sign.
      assertEquals(11, md.getColumnDisplaySize(1));
      assertEquals(50, md.getColumnDisplaySize(2));
      assertEquals(ResultSetMetaData.columnNullable, md.isNullable(1));
      assertEquals(ResultSetMetaData.columnNullable, md.isNullable(3));
    }
  }

  @Test
  void describesWhatGetObjectGives() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      ResultSet rs = stmt.executeQuery("SELECT *, 1+1 AS TWO FROM ALL_TYPES WHERE ID = 1");
      ResultSetMetaData md = rs.getMetaData();
      assertTrue(rs.next());
      for (int i = 1; i <= md.getColumnCount(); i++)
      {
        // For every column, including the computed TWO, the class name in the metadata is the
        // class of the object getObject returns.
        assertEquals(rs.getObject(i).getClass().getName(), md.getColumnClassName(i));
        assertFalse(md.isAutoIncrement(i));
      }
      assertEquals("ALL_TYPES", md.getTableName(1));
      // The computed last column has no table, so its table name is empty.
      assertEquals("", md.getTableName(md.getColumnCount()));
    }
  }

  @Test
  void calendarGettersReadTheValueInTheCalendarsZone() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      ResultSet rs = stmt.executeQuery("SELECT C_TIMESTAMP, C_DATE FROM ALL_TYPES WHERE ID = 1");
      assertTrue(rs.next());
      Calendar newYork = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
      // The stored 13:45:30.123 is read as New York time, five hours behind UTC in winter, which
      // gives 18:45:30.123 UTC.
      assertEquals(Instant.parse("2024-02-29T18:45:30.123Z"), rs.getTimestamp(1, newYork).toInstant());
      // Midnight of the date in New York is 05:00 UTC, so getTime returns that instant.
      assertEquals(Instant.parse("2024-02-29T05:00:00Z").toEpochMilli(), rs.getDate(2, newYork).getTime());
    }
  }

  @Test
  void aBlobCountsFromOneAndKeepsItsRow() throws Exception
  {
    try (Connection conn = StandIn.connect();
         Statement stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY))
    {
      ResultSet rs = stmt.executeQuery("SELECT C_LONGVARBINARY FROM ALL_TYPES ORDER BY ID");
      assertTrue(rs.next());
      // The Blob is taken from row 1 and the cursor then moves on, yet its bytes must still be row
      // 1's.
      Blob blob = rs.getBlob(1);
      assertTrue(rs.next());
      assertArrayEquals(new byte[] { (byte) 0xDE, (byte) 0xAD, (byte) 0xBE, (byte) 0xEF }, blob.getBytes(1, 4));
    }
  }

  @Test
  void maxRowsAndMaxFieldSizeCutTheResult() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      stmt.setMaxRows(2);
      // maxFieldSize 3 cuts "Alice" to "Ali", and maxRows 2 ends the result after Bob.
      stmt.setMaxFieldSize(3);
      ResultSet rs = stmt.executeQuery("SELECT NAME FROM EMPLOYEES ORDER BY ID");
      assertTrue(rs.next());
      assertEquals("Ali", rs.getString(1));
      assertTrue(rs.next());
      assertEquals("Bob", rs.getString(1));
      assertFalse(rs.next());
    }
  }

  @Test
  void aResultLargerThanOneFetchBlockComesBackWhole() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      // 2000 rows, each with a 200-character column, are more than one fetch returns, so later
      // rows come from further fetches and every row must still arrive in order.
      ResultSet rs = stmt.executeQuery("SELECT X, REPEAT('y', 200) FROM SYSTEM_RANGE(1, 2000)");
      int rows = 0;
      while (rs.next())
      {
        assertEquals(++rows, rs.getLong(1));
        assertEquals(200, rs.getString(2).length());
      }
      assertEquals(2000, rows);
    }
  }
}
