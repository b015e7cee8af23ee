/*
 * Checks CallableStatement calls that run catalog procedures and plain SQL, the DatabaseMetaData
 * catalog queries the server answers, the rejection of a null table name, and metadata values that
 * must match the connection and the driver.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DatabaseMetaDataTest
{
  /**
   * Reads one named column from every row, then closes the result set, so each call drains what it
   * was given.
   */
  private static List<String> column(ResultSet rs, String name) throws SQLException
  {
    List<String> values = new ArrayList<String>();
    while (rs.next())
      values.add(rs.getString(name));
    rs.close();
    return values;
  }

  @Test
  void aProcedureTakesItsInputsAsARecord() throws Exception
  {
    try (Connection conn = StandIn.connect())
    {
      // getTables is taken as a procedure name, and its four inputs are set by position.
      CallableStatement call = conn.prepareCall("getTables");
      // A null first input leaves the catalog unrestricted.
      call.setNull(1, java.sql.Types.VARCHAR);
      call.setString(2, "SALES");
      call.setString(3, "%");
      call.setString(4, "BASE TABLE");
      // Schema SALES, pattern % and type BASE TABLE together match only ORDERS.
      assertEquals(List.of("ORDERS"), column(call.executeQuery(), "TABLE_NAME"));
    }
  }

  @Test
  void aNameNotInTheTableRunsAsSql() throws Exception
  {
    try (Connection conn = StandIn.connect())
    {
      // Text that names no procedure runs as a SQL query, with ? taking the bound value.
      CallableStatement call = conn.prepareCall("SELECT NAME FROM EMPLOYEES WHERE ID = ?");
      call.setInt(1, 3);
      assertEquals(List.of("Carol"), column(call.executeQuery(), "NAME"));
      call = conn.prepareCall("SELECT CAST(LENGTH(CAST(? AS VARCHAR)) AS INT) AS N");
      // Three hundred non-ASCII characters make a value longer than 300 bytes in UTF-8. The result
      // of 300 shows that the length counts characters, not bytes.
      call.setString(1, "\u00e9".repeat(300));
      assertEquals(List.of("300"), column(call.executeQuery(), "N"));
    }
  }

  @Test
  void answersTheCatalogQueriesFromTheServer() throws Exception
  {
    try (Connection conn = StandIn.connect())
    {
      DatabaseMetaData md = conn.getMetaData();
      assertTrue(column(md.getCatalogs(), "TABLE_CAT").size() > 0);
      assertTrue(column(md.getSchemas(), "TABLE_SCHEM").contains("SALES"));
      assertTrue(column(md.getTables(null, "PUBLIC", "%", null), "TABLE_NAME").containsAll(List.of("EMPLOYEES", "ALL_TYPES")));
      // The columns come back in the table's own order, so the list is compared in sequence.
      assertEquals(List.of("ID", "NAME", "DEPT_ID", "SALARY", "HIRED"),
          column(md.getColumns(null, "PUBLIC", "EMPLOYEES", "%"), "COLUMN_NAME"));
      assertTrue(column(md.getTypeInfo(), "TYPE_NAME").contains("INTEGER"));
      assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, "PUBLIC", "EMPLOYEES"), "COLUMN_NAME"));
      assertTrue(column(md.getIndexInfo(null, "PUBLIC", "EMPLOYEES", false, false), "INDEX_NAME").contains("EMPLOYEES_NAME"));
      assertEquals(List.of("DEPT_ID"), column(md.getImportedKeys(null, "PUBLIC", "EMPLOYEES"), "FKCOLUMN_NAME"));
      assertEquals(List.of("EMPLOYEES"), column(md.getExportedKeys(null, "PUBLIC", "DEPARTMENTS"), "FKTABLE_NAME"));
      assertEquals(List.of("ID"), column(md.getCrossReference(null, "PUBLIC", "DEPARTMENTS", null, "PUBLIC", "EMPLOYEES"), "PKCOLUMN_NAME"));
      assertEquals(List.of("ID"), column(md.getBestRowIdentifier(null, "PUBLIC", "EMPLOYEES", DatabaseMetaData.bestRowSession, false), "COLUMN_NAME"));
      // EMPLOYEES has no version columns, so the result set is empty but still readable.
      assertEquals(List.of(), column(md.getVersionColumns(null, "PUBLIC", "EMPLOYEES"), "COLUMN_NAME"));
      assertEquals(List.of("ABS_VALUE"), column(md.getProcedures(null, "PUBLIC", "ABS%"), "PROCEDURE_NAME"));
      assertTrue(column(md.getProcedureColumns(null, "PUBLIC", "ABS_VALUE", "%"), "COLUMN_NAME").size() > 0);
      assertTrue(md.getDatabaseProductVersion().matches("\\d+\\.\\d+.*"));
      // The major version must equal the leading number of the product version string.
      assertEquals(Integer.parseInt(md.getDatabaseProductVersion().split("\\.")[0]), md.getDatabaseMajorVersion());
    }
  }

  @Test
  void aTableNameCannotBeNull() throws Exception
  {
    try (Connection conn = StandIn.connect())
    {
      // A null table name is rejected with this exact message.
      SQLException e = assertThrows(SQLException.class, () -> conn.getMetaData().getPrimaryKeys(null, null, null));
      assertEquals("column is not nullable 3", e.getMessage());
    }
  }

  @Test
  void agreesWithTheConnectionAndDriver() throws Exception
  {
    try (Connection conn = StandIn.connect())
    {
      DatabaseMetaData md = conn.getMetaData();
      assertSame(conn, md.getConnection());
      // The URL reported by the metadata is the one the connection was opened with.
      assertEquals(StandIn.url("USER=admin;PASSWORD=admin123;"), md.getURL());
      assertEquals("admin", md.getUserName());
      assertEquals(AnaJdbcDriver.class.getName(), md.getDriverName());
      // The driver version is fixed and must match this string exactly.
      assertEquals("11.1.1.8.0", md.getDriverVersion());
      assertEquals(1, md.getDriverMajorVersion());
      assertTrue(md.isReadOnly());
      // Holdability and isolation are read from the connection itself, so the metadata and the
      // connection cannot disagree.
      assertEquals(conn.getHoldability(), md.getResultSetHoldability());
      assertEquals(conn.getTransactionIsolation(), md.getDefaultTransactionIsolation());
      // Scroll-insensitive result sets are supported, while scroll-sensitive ones and updatable
      // forward-only ones are not.
      assertTrue(md.supportsResultSetType(ResultSet.TYPE_SCROLL_INSENSITIVE));
      assertFalse(md.supportsResultSetType(ResultSet.TYPE_SCROLL_SENSITIVE));
      assertFalse(md.supportsResultSetConcurrency(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE));
      // Exactly TABLE and VIEW, in that order.
      assertEquals(List.of("TABLE", "VIEW"), column(md.getTableTypes(), "TABLE_TYPE"));
      // No user-defined types exist, so even the % pattern returns no rows.
      assertEquals(List.of(), column(md.getUDTs(null, null, "%", null), "TYPE_NAME"));
    }
  }
}
