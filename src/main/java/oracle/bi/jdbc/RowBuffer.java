package oracle.bi.jdbc;

import java.sql.SQLException;

/**
 * The rows a result set has fetched, and its position among them. Row numbers start at 1; 0 is
 * before the first row.
 */
interface RowBuffer
{
  void addRow(Record record) throws SQLException;

  void close() throws SQLException;

  void gotoNextRow() throws SQLException;

  void gotoRow(int row) throws SQLException;

  Record getCurrentRow();

  boolean hasNextRow();

  int getRowNum();

  int getTotalRows();

  boolean isScrollable();
}
