/*
 * Creates a statement bound to a connection and its TCP client, and exposes the base class's query
 * machinery as java.sql.Statement. Both constructors set the client and connection before calling
 * heartbeatReconnect, create result metadata that refers back to this statement, and leave the
 * request CONSTRUCTED with the retry flags cleared; the second also records the result set type.
 */
package oracle.bi.jdbc;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

import oracle.bi.jdbcclient.TcpClientAPI;
import oracle.bi.utilityclient.NQRecordMetaData;

/**
 * A User will use the Statement instance to execute SQL Query.
 */

public class AnaJdbcStatement extends AnaJdbcStatementImpl implements Statement
{
	public AnaJdbcStatement(AnaJdbcConnection conn, TcpClientAPI clientAPI) throws SQLException
	{      
	    tcpClient = clientAPI;
	    connection = conn;
	    heartbeatReconnect();
	    resultMetadata = new AnaJdbcResultSetMetaData(this);
	    nqResultMetadata = new NQRecordMetaData();
	    AnaJdbcDriver.LOG.log(Level.FINE, "statement has been created for "+this);
	    // Starting at CONSTRUCTED matters because the prepared subclass closes and prepares again
	    // once the status reaches EXECUTED or later.
	    requestStatus = CONSTRUCTED;
	    bIsReapplyStatement = false;
	    // Cleared so the first connection failure gets one retry; retryExecute throws at once
	    // while bIsRetry is true.
	    bIsRetry = false;
	 }
	public AnaJdbcStatement(AnaJdbcConnection conn, TcpClientAPI clientAPI, int type) throws SQLException
	{		

	    tcpClient = clientAPI;
	    connection = conn;
	    heartbeatReconnect();
	    resultMetadata = new AnaJdbcResultSetMetaData(this);
	    nqResultMetadata = new NQRecordMetaData();
	    AnaJdbcDriver.LOG.log(Level.FINE, "statement has been created for "+this);
	   
	    requestStatus = CONSTRUCTED;
	    resultSetType = type;
	    bIsReapplyStatement = false;
	    bIsRetry = false;
	}

	/**
	 * The statement counts as closed if its own status is CLOSED or its connection is closed.
	 */
	public boolean isClosed() throws SQLException { return requestStatus == CLOSED || connection.isClosed(); }
	public void setPoolable(boolean poolable) throws SQLException { }
	public boolean isPoolable() throws SQLException { return false; }
	public void closeOnCompletion() throws SQLException { throw Messages.unsupported(); }
	public boolean isCloseOnCompletion() throws SQLException { return false; }
	public <T> T unwrap(Class<T> iface) throws SQLException { return DefaultWrapper.unwrap(this, iface); }
	public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }
}
