/*
 * Gives the driver's prepared statement the JDBC 4 setters of PreparedStatement, while preparing,
 * binding and running come from AnaJdbcPreparedStatementImpl through the two constructors. The
 * national-string setter reuses setString, so a national value is bound exactly like an ordinary
 * one. Every other method here throws whatever Messages.unsupported() returns.
 */
package oracle.bi.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import oracle.bi.jdbcclient.TcpClientAPI;

/**
 * A statement prepared on the server, whose '?' markers take values before it runs. Streams and
 * the national and XML types are not supported, as with the JDBC 3 setters.
 */
public class AnaJdbcPreparedStatement extends AnaJdbcPreparedStatementImpl implements PreparedStatement
{
  /**
   * Both constructors only forward. This one takes the SQL to prepare and the other leaves it out.
   * The type comes before the SQL here, the reverse of AnaJdbcCallableStatement.
   */
  public AnaJdbcPreparedStatement(AnaJdbcConnection connection, TcpClientAPI nqsNativeAPI, int type, String sql)
      throws SQLException
  {
    super(connection, nqsNativeAPI, type, sql);
  }

  public AnaJdbcPreparedStatement(AnaJdbcConnection connection, TcpClientAPI nqsNativeAPI, int type)
      throws SQLException
  {
    super(connection, nqsNativeAPI, type);
  }

  /**
   * National characters get no special handling: whatever setString does with the index or with a
   * null value applies here too.
   */
  public void setNString(int parameterIndex, String value) throws SQLException { setString(parameterIndex, value); }
  /**
   * The remaining setters throw before using their arguments, so a stream or reader passed in is
   * neither read nor closed here and stays the caller's to close.
   */
  public void setRowId(int parameterIndex, RowId x) throws SQLException { throw Messages.unsupported(); }
  public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException { throw Messages.unsupported(); }
  public void setNClob(int parameterIndex, NClob value) throws SQLException { throw Messages.unsupported(); }
  public void setClob(int parameterIndex, Reader reader, long length) throws SQLException { throw Messages.unsupported(); }
  public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException { throw Messages.unsupported(); }
  public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException { throw Messages.unsupported(); }
  public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException { throw Messages.unsupported(); }
  public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException { throw Messages.unsupported(); }
  public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException { throw Messages.unsupported(); }
  public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException { throw Messages.unsupported(); }
  public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException { throw Messages.unsupported(); }
  public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException { throw Messages.unsupported(); }
  public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException { throw Messages.unsupported(); }
  public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException { throw Messages.unsupported(); }
  public void setClob(int parameterIndex, Reader reader) throws SQLException { throw Messages.unsupported(); }
  public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException { throw Messages.unsupported(); }
  public void setNClob(int parameterIndex, Reader reader) throws SQLException { throw Messages.unsupported(); }
}
