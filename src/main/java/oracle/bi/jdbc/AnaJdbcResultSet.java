/*
 * Completes the driver's result set for JDBC 4 on top of AnaJdbcResultSetImpl, whose constructors
 * receive the metadata and a RowBuffer. The static create picks the buffer from the statement's
 * result-set type for results read from the server. The two-argument constructor serves results
 * made without a statement, such as the ones AnaJdbcDatabaseMetaData builds. National strings are
 * read as ordinary strings, the other JDBC 4 getters throw whatever Messages.unsupported()
 * returns, and every JDBC 4 update method throws a fresh read-only SQLException.
 */
package oracle.bi.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.sql.NClob;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import oracle.bi.jdbcclient.TcpClientAPI;

/**
 * The JDBC result set of a statement, or of rows the driver made itself. It is read only, so the
 * JDBC 4 update methods refuse as the others do.
 */
public class AnaJdbcResultSet extends AnaJdbcResultSetImpl implements ResultSet
{
  /**
   * Used by create: the statement, client and fetch settings go to the superclass together with
   * the buffer create chose. create's fetchSize arrives here as maxFetchSize.
   */
  protected AnaJdbcResultSet(AnaJdbcStatement stmt, AnaJdbcResultSetMetaData metadata, TcpClientAPI client,
      int maxFetchSize, int direction, RowBuffer buf)
  {
    super(stmt, metadata, client, maxFetchSize, direction, buf);
  }

  /**
   * For rows made without a server: only metadata and an already filled buffer, as
   * AnaJdbcDatabaseMetaData.rows passes them.
   */
  protected AnaJdbcResultSet(AnaJdbcResultSetMetaData metadata, RowBuffer rowbuffer)
  {
    super(metadata, rowbuffer);
  }

  /**
   * A forward-only statement keeps its rows in a list; a scrollable one in a file.
   */
  static AnaJdbcResultSet create(AnaJdbcStatement stmt, AnaJdbcResultSetMetaData metadata, TcpClientAPI client,
      int fetchSize, int direction) throws SQLException
  {
    // Any type other than TYPE_FORWARD_ONLY gets a FileRowBuffer built from the native metadata,
    // so TYPE_SCROLL_INSENSITIVE, for example, uses a file.
    RowBuffer buffer = stmt.getResultSetType() == ResultSet.TYPE_FORWARD_ONLY ? new ListRowBuffer()
        : new FileRowBuffer(metadata.getNativeMetaData());
    // The fetch size and direction are passed on unchanged.
    return new AnaJdbcResultSet(stmt, metadata, client, fetchSize, direction, buffer);
  }

  /**
   * isClosed is the negation of the superclass's isOpen, so the two can never disagree.
   */
  public boolean isClosed() { return !isOpen(); }
  /**
   * Holdability is fixed whatever the statement asked for, which agrees with open cursors not
   * surviving a commit in AnaJdbcDatabaseMetaData.
   */
  public int getHoldability() { return ResultSet.CLOSE_CURSORS_AT_COMMIT; }
  /**
   * National strings are read through getString, so they get the same conversions and null
   * handling as ordinary ones.
   */
  public String getNString(int columnIndex) throws SQLException { return getString(columnIndex); }
  public String getNString(String columnLabel) throws SQLException { return getString(columnLabel); }
  /**
   * unwrap is left to DefaultWrapper, while isWrapperFor is true only for types this object itself
   * is an instance of.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException { return DefaultWrapper.unwrap(this, iface); }
  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

  /**
   * These getters throw whatever the column, so a wrong index or label is not reported on its own.
   */
  public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { throw Messages.unsupported(); }
  public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { throw Messages.unsupported(); }
  public RowId getRowId(int columnIndex) throws SQLException { throw Messages.unsupported(); }
  public RowId getRowId(String columnLabel) throws SQLException { throw Messages.unsupported(); }
  public NClob getNClob(int columnIndex) throws SQLException { throw Messages.unsupported(); }
  public NClob getNClob(String columnLabel) throws SQLException { throw Messages.unsupported(); }
  public SQLXML getSQLXML(int columnIndex) throws SQLException { throw Messages.unsupported(); }
  public SQLXML getSQLXML(String columnLabel) throws SQLException { throw Messages.unsupported(); }
  public Reader getNCharacterStream(int columnIndex) throws SQLException { throw Messages.unsupported(); }
  public Reader getNCharacterStream(String columnLabel) throws SQLException { throw Messages.unsupported(); }

  /**
   * Every update refuses the same way as the update methods of AnaJdbcResultSetImpl.
   */
  private static SQLException readOnly()
  {
    // A new exception is made on each call, so its stack trace includes the update method that was
    // tried.
    return new SQLException("Invalid operation for read only resultset.");
  }

  /**
   * Each update throws before touching its arguments, so a reader or stream given to it is neither
   * read nor closed, and the current row is left as it was.
   */
  public void updateRowId(int columnIndex, RowId x) throws SQLException { throw readOnly(); }
  public void updateRowId(String columnLabel, RowId x) throws SQLException { throw readOnly(); }
  public void updateNString(int columnIndex, String nString) throws SQLException { throw readOnly(); }
  public void updateNString(String columnLabel, String nString) throws SQLException { throw readOnly(); }
  public void updateNClob(int columnIndex, NClob nClob) throws SQLException { throw readOnly(); }
  public void updateNClob(String columnLabel, NClob nClob) throws SQLException { throw readOnly(); }
  public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException { throw readOnly(); }
  public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException { throw readOnly(); }
  public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException { throw readOnly(); }
  public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException { throw readOnly(); }
  public void updateClob(int columnIndex, Reader reader, long length) throws SQLException { throw readOnly(); }
  public void updateClob(String columnLabel, Reader reader, long length) throws SQLException { throw readOnly(); }
  public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException { throw readOnly(); }
  public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
  public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(int columnIndex, Reader x) throws SQLException { throw readOnly(); }
  public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
  public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException { throw readOnly(); }
  public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException { throw readOnly(); }
  public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException { throw readOnly(); }
  public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException { throw readOnly(); }
  public void updateClob(int columnIndex, Reader reader) throws SQLException { throw readOnly(); }
  public void updateClob(String columnLabel, Reader reader) throws SQLException { throw readOnly(); }
  public void updateNClob(int columnIndex, Reader reader) throws SQLException { throw readOnly(); }
  public void updateNClob(String columnLabel, Reader reader) throws SQLException { throw readOnly(); }
}
