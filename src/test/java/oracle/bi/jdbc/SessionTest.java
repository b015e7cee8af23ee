/*
 * Checks session state on a connection. The catalog acts as the current schema, set by setCatalog
 * or the CATALOG URL property, and a session variable set by NQSSetSessionValue is read by a later
 * query.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

class SessionTest
{
  @Test
  void theCatalogIsTheSessionsSchema() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      assertEquals("PUBLIC", conn.getCatalog());
      // After setCatalog, the unqualified ORDERS resolves in SALES, which holds 3 rows.
      conn.setCatalog("SALES");
      assertEquals("SALES", conn.getCatalog());
      ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM ORDERS");
      assertTrue(rs.next());
      assertEquals(3, rs.getInt(1));
    }
    try (Connection conn = DriverManager.getConnection(StandIn.url("USER=admin;PASSWORD=admin123;CATALOG=SALES;")))
    {
      assertEquals("SALES", conn.getCatalog());
    }
  }

  @Test
  void aSessionValueIsReadByALaterQuery() throws Exception
  {
    try (Connection conn = StandIn.connect(); Statement stmt = conn.createStatement())
    {
      // The inner quotes are doubled because the value sits inside a SQL string literal.
      stmt.executeQuery("call NQSSetSessionValue('Variable DEPT=''Research'';')").close();
      // @DEPT reads the variable just set, and two employees are in Research.
      ResultSet rs = stmt.executeQuery("SELECT COUNT(*) FROM EMPLOYEES E JOIN DEPARTMENTS D ON E.DEPT_ID = D.ID WHERE D.NAME = @DEPT");
      assertTrue(rs.next());
      assertEquals(2, rs.getInt(1));
    }
  }
}
