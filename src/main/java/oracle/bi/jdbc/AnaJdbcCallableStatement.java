/*
 * Gives the driver's callable statement the JDBC 4 members of CallableStatement that it has to
 * declare, while the statement's setup, binding and running come from AnaJdbcCallableStatementImpl
 * through the constructor. Each method added here throws whatever Messages.unsupported() returns,
 * on every call and whatever its arguments. Nothing here needs the statement to be open or a
 * parameter to exist. A caller that probes for one of these features therefore gets an exception
 * rather than a null or a default value.
 */
package oracle.bi.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import oracle.bi.jdbcclient.TcpClientAPI;

/**
 * A call of one of the server's procedures, or of a statement named in its place. Like the JDBC 3
 * methods, the JDBC 4 OUT-parameter getters and named setters are not supported.
 */
public class AnaJdbcCallableStatement extends AnaJdbcCallableStatementImpl implements CallableStatement
{
  /**
   * Adds no state of its own and only forwards its arguments, so any failure while the statement
   * is set up is the SQLException the superclass throws. The SQL comes before the type here, the
   * reverse of AnaJdbcPreparedStatement's constructors, so code that builds both kinds must keep
   * the two argument orders apart.
   */
  public AnaJdbcCallableStatement(AnaJdbcConnection connection, TcpClientAPI nqsNativeAPI, String sql, int type)
      throws SQLException
  {
    super(connection, nqsNativeAPI, sql, type);
  }

  /**
   * These getters throw without checking the index or name. An index out of range or an unknown
   * name is therefore reported the same way as the missing feature, not as a bad parameter.
   */
  public RowId getRowId(int parameterIndex) throws SQLException { throw Messages.unsupported(); }
  public RowId getRowId(String parameterName) throws SQLException { throw Messages.unsupported(); }
  public NClob getNClob(int parameterIndex) throws SQLException { throw Messages.unsupported(); }
  public NClob getNClob(String parameterName) throws SQLException { throw Messages.unsupported(); }
  public SQLXML getSQLXML(int parameterIndex) throws SQLException { throw Messages.unsupported(); }
  public SQLXML getSQLXML(String parameterName) throws SQLException { throw Messages.unsupported(); }
  public String getNString(int parameterIndex) throws SQLException { throw Messages.unsupported(); }
  public String getNString(String parameterName) throws SQLException { throw Messages.unsupported(); }
  public Reader getNCharacterStream(int parameterIndex) throws SQLException { throw Messages.unsupported(); }
  public Reader getNCharacterStream(String parameterName) throws SQLException { throw Messages.unsupported(); }
  public Reader getCharacterStream(int parameterIndex) throws SQLException { throw Messages.unsupported(); }
  public Reader getCharacterStream(String parameterName) throws SQLException { throw Messages.unsupported(); }
  /**
   * Passing a target class does not help: getObject with a type is refused even when the requested
   * class is a plain one such as String.
   */
  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException { throw Messages.unsupported(); }
  public <T> T getObject(String parameterName, Class<T> type) throws SQLException { throw Messages.unsupported(); }
  /**
   * Every setter by name throws before its value is used, so a stream, reader or LOB passed in is
   * neither read nor closed here and stays the caller's to release.
   */
  public void setRowId(String parameterName, RowId x) throws SQLException { throw Messages.unsupported(); }
  public void setNString(String parameterName, String value) throws SQLException { throw Messages.unsupported(); }
  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException { throw Messages.unsupported(); }
  public void setNClob(String parameterName, NClob value) throws SQLException { throw Messages.unsupported(); }
  public void setClob(String parameterName, Reader reader, long length) throws SQLException { throw Messages.unsupported(); }
  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException { throw Messages.unsupported(); }
  public void setNClob(String parameterName, Reader reader, long length) throws SQLException { throw Messages.unsupported(); }
  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException { throw Messages.unsupported(); }
  public void setBlob(String parameterName, Blob x) throws SQLException { throw Messages.unsupported(); }
  public void setClob(String parameterName, Clob x) throws SQLException { throw Messages.unsupported(); }
  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException { throw Messages.unsupported(); }
  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException { throw Messages.unsupported(); }
  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException { throw Messages.unsupported(); }
  /**
   * The overloads without a length behave exactly like those with one, down to ignoring the
   * stream.
   */
  public void setAsciiStream(String parameterName, InputStream x) throws SQLException { throw Messages.unsupported(); }
  public void setBinaryStream(String parameterName, InputStream x) throws SQLException { throw Messages.unsupported(); }
  public void setCharacterStream(String parameterName, Reader reader) throws SQLException { throw Messages.unsupported(); }
  public void setNCharacterStream(String parameterName, Reader value) throws SQLException { throw Messages.unsupported(); }
  public void setClob(String parameterName, Reader reader) throws SQLException { throw Messages.unsupported(); }
  public void setBlob(String parameterName, InputStream inputStream) throws SQLException { throw Messages.unsupported(); }
  public void setNClob(String parameterName, Reader reader) throws SQLException { throw Messages.unsupported(); }
}
