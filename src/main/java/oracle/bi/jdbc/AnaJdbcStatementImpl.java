package oracle.bi.jdbc;

import java.io.IOException;
import java.net.ConnectException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.ccs.client.NodeFinderException;
import oracle.bi.jdbcclient.TcpClientAPI;
import oracle.bi.utilityclient.NQRecordMetaData;
import oracle.bi.utilityclient.NQSDSN;

/**
 * This class contains the common implementation of most of the
 * java.sql.Statement methods. Those are a subset of the Statement methods that
 * should be treated the same in the jdbc code regardless of the concrete class.
 */
public class AnaJdbcStatementImpl
{
	/**
	 * A tcpClient instance for this statement
	 */
	protected TcpClientAPI tcpClient;

	/**
	 * A reference to the connection for that this statement is created from.
	 */
	protected AnaJdbcConnection connection;

	/**
	 * One of the result sets returned by this statement.
	 */
	protected AnaJdbcResultSet resultSet;

	/**
	 * A reference to the rpc object with information returned from server to
	 * construct result set.
	 */
	protected NQRecordMetaData nqResultMetadata;

	/**
	 * metadata for result set.
	 */
	protected AnaJdbcResultSetMetaData resultMetadata;

	/**
	 * Request status. It is one of the following values: NOT_INITIALIZED,
	 * CONSTRUCTED, OPENED, PREPARED, EXECUTED, CANCELED, CLOSED, ERROR.
	 */
	protected int requestStatus = -1;

	/**
	 * The name of the cursor.
	 */
	private String cursorName;

	/**
	 * ResultSet type.
	 */
	protected int resultSetType = ResultSet.TYPE_FORWARD_ONLY;

	/**
	 * ResultSet fetch direction.
	 */
	private int fetchDirection = ResultSet.FETCH_FORWARD;

	/**
	 * default ResultSet size.
	 */
	private static final int DEFAULT_RESULT_SET_SIZE = 10;

	/**
	 * ResultSet fetch size.
	 */
	private int resultSetSize = DEFAULT_RESULT_SET_SIZE;

	/**
	 * The maximum number of rows that this statement returns.
	 */
	private int resultSetMaxRows = 0;

	/**
	 * The maximun number of bytes that this statement returns for an individual
	 * column.
	 */
	private int resultSetMaxFieldSize = 0;

	/**
	 * The queryteimout setting, 0 means no time limit.
	 */
	private int queryTimeout = 0;

	/**
	 * Internal request status. It has the sequence as: NOT_INITIALIZED,
	 * constructed, OPENED, PREPARED, EXECUTED, CANCELED/CLOSED/ERROR.
	 */
	protected static final int NOT_INITIALIZED = -1;
	/**
	 * The numeric order of these states matters: checks such as >= OPENED and < CANCELED treat
	 * OPENED, PREPARED and EXECUTED (1 to 3) as a live request.
	 */
	protected static final int CONSTRUCTED = 0;
	protected static final int OPENED = 1;
	protected static final int PREPARED = 2;
	protected static final int EXECUTED = 3;
	protected static final int CANCELED = 4;
	protected static final int CLOSED = 5;
	protected static final int ERROR = 6;


	/**
	 * The last SQL statement executed, kept so that it can be re-executed
	 * after a failover.
	 */
	private String lastExecutedSql = null;

	/**
	 * flag to indicate if this statement is for reapplying setSessionValue statements
	 * <p>
	 * We don't reapply statements to the set of statements that we reapply...that would be bad
	 */
	protected boolean bIsReapplyStatement = false;
	/**
	 * Set only while retryExecuteQuery re-runs a query, so a second connect failure during that
	 * re-run is thrown instead of retried again.
	 */
	protected boolean bIsRetry = false;
	/**
	 * Matched case-insensitively anywhere in the SQL text, not only at its start.
	 */
	private static final String NQSSETSESSIONVALUE = "NQSSetSessionValue";

	private static final Logger LOG = Logger
			.getLogger(AnaJdbcStatementImpl.class.getName());

	/**
	 * This method returns the fetch direction.
	 * 
	 * @return the fetch direction.
	 */
	public int getFetchDirection() throws SQLException
	{
		return fetchDirection;
	}

	/**
	 * This method returns the fetch size.
	 * 
	 * @return the fetch size.
	 */
	public int getFetchSize() throws SQLException
	{
		return resultSetSize;
	}

	/**
	 * This method returns the maximum number of bytes.
	 * 
	 * @return the maximum number of bytes.
	 */
	public int getMaxFieldSize() throws SQLException
	{
		return resultSetMaxFieldSize;
	}

	/**
	 * This method returns the maximum number of rows.
	 * 
	 * @return the maximum number of rows.
	 */
	public int getMaxRows() throws SQLException
	{
		return resultSetMaxRows;
	}

	/**
	 * This method returns the query timeout value.
	 * 
	 * @return the query timeout, 0 means no time limit.
	 */
	public int getQueryTimeout() throws SQLException
	{
		return queryTimeout;
	}

	/**
	 * This method returns a value indicating the result set
	 * concurrency. {@link ResultSet#CONCUR_READ_ONLY} is
	 * supported.
	 * 
	 * @return {@link ResultSet#CONCUR_READ_ONLY}
	 */
	public int getResultSetConcurrency() throws SQLException
	{
		return ResultSet.CONCUR_READ_ONLY;
	}

	/**
	 * This method returns a result set holdability flag.
	 * 
	 * @return {@link ResultSet#CLOSE_CURSORS_AT_COMMIT}
	 */
	public int getResultSetHoldability() throws SQLException
	{
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	/**
	 * This method returns a result set type flag. The flag is a
	 * value of {@link ResultSet#TYPE_FORWARD_ONLY},
	 * {@link ResultSet#TYPE_SCROLL_INSENSITIVE} or
	 * {@link ResultSet#TYPE_SCROLL_SENSITIVE} depending on the
	 * cursor requested by the application.
	 * 
	 * @return an int specifying the type of result set.
	 */
	public int getResultSetType()
	{
		return resultSetType;
	}

	/**
	 * This method retrieves the current result as an update count. The
	 * <code>execute</code> method returned false.
	 * 
	 * @return -1, since we do not support multiple statements and executions
	 *         return a result set.
	 */
	public int getUpdateCount() throws SQLException
	{
		// ANA doesn't support multiple java.sql.Statement.execute methods
		// that return update counts.
		return -1;
	}

	/**
	 * this method cancels the statement if it is being executed.
	 */
	public synchronized void cancel() throws SQLException
	{
		// Only an EXECUTED request is canceled; in every other state this call does nothing.
		if (requestStatus >= OPENED && requestStatus == EXECUTED)
		{
			try {
				tcpClient.CloseRequestCursor(true);
				LOG.log(Level.FINE, "statement has been canceled for " + this);
				requestStatus = CANCELED;
			} catch (ConnectException e) {
				// The statement is marked ERROR first, so the next executeQuery reopens the
				// request.
				requestStatus = ERROR;
				try {
					reconnect();
				}
				catch (FailoverException fo) {
					throw new SQLException(e.toString() + " " + fo.getMessage());
				}
				// Even after a successful failover the caller still gets the connect failure.
				throw new SQLException(e.toString());
			} catch (IOException e) {
				requestStatus = ERROR;
				throw new SQLException(e.toString());
			}
		}
	}

	/**
	 * Batches are not supported; this method does nothing.
	 */
	public void clearBatch() throws SQLException
	{
	}

	/**
	 * This method clears all currently accumulated warnings.
	 */
	public void clearWarnings() throws SQLException
	{
	}

	/**
	 * This method closes the statement and releases any associated server side
	 * resources. It will also close the associated result set, if there is one.
	 */
	public synchronized void close() throws SQLException
	{
		// A statement never opened is only marked closed; one already closed is skipped; a
		// statement in ERROR still goes through internal_close.
		if (requestStatus < OPENED)
			requestStatus = CLOSED;
		else if (requestStatus != CLOSED)
		{
			try
			{
				internal_close();
			}
			catch (ConnectException e)
			{
				requestStatus = ERROR;
				try
				{
					reconnect();
				}
				catch (FailoverException fo)
				{
					throw new SQLException(e.toString() + " " + fo.getMessage());
				}
				throw new SQLException(e.toString());
			}
			catch (IOException e)
			{
				requestStatus = ERROR;
				throw new SQLException(e.toString());
			}
		}

	}

	/**
	 * ANA doesn't support this function right now. Nothing will be done if this
	 * function is called.
	 */
	public boolean getMoreResults() throws SQLException
	{
		//ANA doesn't support multiple statement execution and multiple result sets
		//in the same time, so false is returned for this method.
		return false;
	}

	/**
	 * Batches are not supported; always returns null.
	 */
	public int[] executeBatch() throws SQLException
	{
		return null;
	}

	/**
	 * This method sets the fetch direction.
	 * 
	 * @param type
	 *            the new fetch direction.
	 */
	public void setFetchDirection(int type) throws SQLException
	{

		fetchDirection = type;
	}

	/**
	 * This method sets the fetch size. If value is not positive, it is set to
	 * the default result set size.
	 * 
	 * @param size
	 *            the new fetch size.
	 */
	public void setFetchSize(int size) throws SQLException
	{
		// Zero or a negative size falls back to 10 rows instead of being rejected.
		if (size > 0)
			resultSetSize = size;
		else
			resultSetSize = DEFAULT_RESULT_SET_SIZE;
	}

	/*----------------------------------------------*/
	//
	// AnaJdbcStatement specific methods
	//
	/*----------------------------------------------*/

	/**
	 * This method sets the maximum number of bytes that can be returned for any
	 * column. The value of <code>size</code> must be greater than or
	 * equal to 0, where 0 denotes no limitation.
	 * 
	 * @param size
	 *            The maximun number of bytes that can be returned fro any
	 *            column.
	 * @exception SQLException
	 *                when size is negative.
	 */
	public void setMaxFieldSize(int size) throws SQLException
	{
		if (size < 0)
		{
			throw new SQLException("Value of maxFieldSize is negative.");
		}
		resultSetMaxFieldSize = size;

	}

	/**
	 * This method sets the maximum number of rows that a statement can return.
	 * The value of <code>maxRows</code> must be greater than or equal to 0,
	 * where 0 denotes no limitation.
	 * 
	 * @param maxRows
	 *            The maximum number of rows that can be returned.
	 * @exception SQLException
	 *                when <code>maxRows</code> is negative.
	 */
	public void setMaxRows(int maxRows) throws SQLException
	{
		if (maxRows < 0)
		{
			throw new SQLException("Value of maxRows is negative.");
		}
		resultSetMaxRows = maxRows;
	}

	/**
	 * This method sets the query timeout value. If the request is already open
	 * and not yet canceled or closed, the timeout is sent to the server.
	 * 
	 * @param timeout
	 *            The query timeout value.
	 * @exception SQLException
	 *                when <code>timeout</code> is negative.
	 */
	public void setQueryTimeout(int timeout) throws SQLException
	{
		if (timeout < 0)
		{
			throw new SQLException("Value of query timeout is negative.");
		}
		queryTimeout = timeout;
		// Sent now, zero included, while a request is OPENED, PREPARED or EXECUTED, so a zero
		// ends an earlier limit; otherwise internal_openRequest sends a positive one when the
		// next request opens.
		if ((requestStatus >= OPENED) && (requestStatus < CANCELED))
		{
			try
			{
				internal_setQueryTimeout();
			}
			catch (IOException e)
			{
				throw new SQLException(e.toString());
			}
		}
	}

	/**
	 * This internal method sets the query timeout value to the server side.
	 * 
	 * @exception IOException
	 */
	public void internal_setQueryTimeout() throws IOException
	{
		// request option 8 carries the query timeout
		tcpClient.SetRequestOption(8, queryTimeout);
	}

	/**
	 * ANA doesn't support multiple result sets; always returns false.
	 * 
	 * @param current
	 *            ignored
	 * @return false
	 */
	public boolean getMoreResults(int current) throws SQLException
	{
		//TODO ANA doesn't support this function
		return false;
	}

	/**
	 * This method turns on or off the JDBC driver's escape processing of SQL
	 * statements before sending it to the data source. ANA doesn't support this
	 * function.
	 * 
	 * @param enable
	 *            The switch. true indicates escape processing enabled.
	 */
	public void setEscapeProcessing(boolean enable)
			throws AnaUnsupportedException
	{
		throw new AnaUnsupportedException(
				Messages.getString("AnaJdbcStatement.Unsupported_Function"),
				Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * ANA doesn't support this function.
	 */
	public int executeUpdate(String sql) throws AnaUnsupportedException
	{
		// ANA doesn't support write on a table right now, so update SQL
		// statements will throw exceptions.
		throw new AnaUnsupportedException(
				Messages.getString("AnaJdbcStatement.Unsupported_Function"),
				Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * ANA doesn't support this function.
	 */
	public void addBatch(String sql) throws AnaUnsupportedException
	{
		throw new AnaUnsupportedException(
				Messages.getString("AnaJdbcStatement.Unsupported_Function"),
				Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * This method sets the name of the cursor.
	 */
	public void setCursorName(String name) throws SQLException
	{
		cursorName = name;
	}

	/**
	 * This method executes the given command on the database. Multiple results
	 * or counts cannot be returned.
	 * 
	 * @param sql
	 *            the sql statement to be executed.
	 * @return true if there's one result, false if not.
	 */
	public boolean execute(String sql) throws SQLException
	{
		// Always true: executeQuery either yields a result set or throws.
		executeQuery(sql);
		return true;
	}

	/*----------------------------------------------*/
	//
	// JDBC 3.0 specific methods
	//
	/*----------------------------------------------*/

	/**
	 * ANA doesn't support this function.
	 */
	public int executeUpdate(String sql, int autoGeneratedKeys)
			throws AnaUnsupportedException
	{
		throw new AnaUnsupportedException(
				Messages.getString("AnaJdbcStatement.Unsupported_Function"),
				Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * This method executes the given command on the database. Multiple results
	 * or counts cannot be returned.
	 * 
	 * @param sql
	 *            the sql statement to be executed.
	 * @param autoGeneratedKeys
	 *            Ignored by the driver.
	 * @return true if there's one result, false if not.
	 */
	public boolean execute(String sql, int autoGeneratedKeys)
			throws SQLException
	{
		executeQuery(sql);
		return true;
	}

	/**
	 * ANA doesn't support this function.
	 */
	public int executeUpdate(String sql, int[] columnIndexes)
			throws AnaUnsupportedException
	{
		throw new AnaUnsupportedException(
				Messages.getString("AnaJdbcStatement.Unsupported_Function"),
				Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * This method executes the given command on the database. Multiple results
	 * or counts cannot be returned.
	 * 
	 * @param sql
	 *            the sql statement to be executed.
	 * @param columnNames
	 *            Ignored by the driver.
	 * @return true if there's one result, false if not.
	 */
	public boolean execute(String sql, int[] columnNames) throws SQLException
	{
		// ignored
		executeQuery(sql);
		return true;
	}

	/**
	 * This method returns the connection that instantiated this statement.
	 * 
	 * @return a reference to the connection object.
	 */
	public Connection getConnection() throws SQLException
	{
		return connection;
	}

	/**
	 * ANA doesn't support this function; always returns null.
	 */
	public ResultSet getGeneratedKeys() throws SQLException
	{
		return null;
	}

	/**
	 * This method returns the result set of the previous
	 * <code>execute</code>, creating a new one if there is none open.
	 * 
	 * @see java.sql.Statement#getResultSet()
	 * @return the result set.
	 */
	public ResultSet getResultSet() throws SQLException
	{

		// A new result set is built only when there is none or the previous one was closed. It
		// uses the fetch size and direction current at that moment.
		if (resultSet == null || !resultSet.isOpen())
		{
			// This cast requires the concrete instance to be an AnaJdbcStatement.
			resultSet = AnaJdbcResultSet.create((AnaJdbcStatement) this, resultMetadata, tcpClient, resultSetSize, fetchDirection);
		}
		return resultSet;
	}

	/**
	 * Warnings are not supported; always returns null.
	 * 
	 * @return SQLWarning the warning
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		return null;
	}

	/**
	 * ANA doesn't support this function.
	 */
	public int executeUpdate(String sql, String[] columnNames)
			throws AnaUnsupportedException
	{
		throw new AnaUnsupportedException(
				Messages.getString("AnaJdbcStatement.Unsupported_Function"),
				Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * ANA doesn't support this function.
	 */
	public boolean execute(String sql, String[] columnNames)
			throws SQLException
	{
		//ANA doesn't support multiple statement execution and multiple result sets
		//in the same time, so false is returned for this method.
		return false;
	}

	/**
	 * This method executes the given command on the database and returns a new
	 * result set. Multiple results or counts cannot be returned.
	 * 
	 * @param sql
	 *            the sql statement to be executed.
	 * @return a new result set.
	 * @exception SQLException
	 *                if unrecoverable error in executing sql statement.
	 */
	public ResultSet executeQuery(String sql) throws SQLException
	{
		// Open request and execute
		try
		{
			// Fail over first if the heartbeat reports the connection down
			heartbeatReconnect();
			// The previous result set is closed, so getResultSet below builds the new query's one.
			if (resultSet != null)
				resultSet.close();

			// The order is required: prepare needs an open request, and execute accepts only
			// PREPARED. Opening is skipped when a request is already live.
			internal_openRequest();
			internal_prepareQuery(sql);
			internal_execute();

			// Store the SQL statement for reapply if failover occurs and this
			// is not a reapply occurrence
			// AND
			// This is an NQSSetSessionValue statement.
			if (!bIsReapplyStatement && sql.toUpperCase().indexOf(NQSSETSESSIONVALUE.toUpperCase()) != -1)
			{
				// The connection keeps these so it can replay them on a new node after failover.
				// Replayed statements are not recorded again, so the list does not grow while it
				// is being replayed.
				connection.addSetSessionValueStatement(sql);
			}

			// Save latest sql statement for failover purposes
			lastExecutedSql = sql;

			return getResultSet();
		}
		catch (ConnectException e)
		{
			// A connect failure gets one failover-and-retry instead of an immediate error.
			requestStatus = ERROR;
			return retryExecuteQuery(sql, e.toString());
		}
		catch (IOException e)
		{
			// Close the result set if there is one
			requestStatus = ERROR;
			try
			{
				// A plain I/O failure closes the request and rethrows. If the close itself hits a
				// connect failure, the query is retried instead.
				this.internal_close();
			}
			catch (ConnectException e2)
			{
				// Try one more time
				return retryExecuteQuery(sql, e2.toString());
			} catch (IOException e2)
			{
				// Consume silently
			}

			// Now throw our original exception and give up
			throw new SQLException(e.toString());
		}
	}

	/**
	 * Runs at most one retry per failure. The nested executeQuery sees bIsRetry set, so its own
	 * connect failure comes back here and is thrown.
	 */
	private ResultSet retryExecuteQuery(String sql, String connectExceptionMsg)
		throws SQLException
	{
		// Replayed statements are never retried, and neither is a query that is already being
		// retried.
		if (bIsReapplyStatement || bIsRetry)
		{
			// If we are reapplying a statement then we will not retry it on exception
			// If the retry flag is true then we are connection restoration and will not try again.
			throw new SQLException(connectExceptionMsg);
		}

		try
		{
			// We may be ok if we can reconnect
			reconnect();
		}
		catch (FailoverException fo)
		{
			throw new SQLException(connectExceptionMsg + " " + fo.getMessage());
		}

		try
		{
			// Try this one more time
			bIsRetry = true;
			// The retry runs the whole open, prepare and execute sequence again on the connection
			// as it stands after reconnect.
			ResultSet rs = executeQuery(sql);
			bIsRetry = false;

			// Retry succeeded - return the result set
			return rs;
		}
		catch (SQLException e2)
		{
			bIsRetry = false;
			// Throw the exception from the failed retry
			throw e2;
		}
	}

	/**
	 * this method will attempt to re-execute the lastExecutedSql statement
	 * This method is only to be used internally when there is a lost connection or something of that nature
	 *
	 * @param connectExceptionMsg message of the connection failure
	 */
	protected boolean retryExecute(String connectExceptionMsg)
		throws SQLException
	{
		// Re-runs the SQL from the last executeQuery that completed. A failure surfaces as
		// SQLException, so the result is always true when it returns.
		retryExecuteQuery(lastExecutedSql, connectExceptionMsg);

		return true;
	}

	/**
	 * Internal prepare query method. Also describes the output fields.
	 */
	protected synchronized int[] internal_prepareQuery(String sql)
			throws IOException, SQLException
	{
		// Opens the request when needed, so this method can also be called without a prior
		// internal_openRequest.
		internal_openRequest();
		int[] returnColumns = null;

		if (requestStatus < OPENED)
		{
			throw new IllegalStateException("request not opened yet");
		}
		// A request that is already PREPARED is not prepared again: the given sql is not sent and
		// null is returned.
		if (requestStatus == PREPARED)
		{
			return returnColumns;
		}

		// Log the SQL for TRACE_FINE
		LOG.fine("prepare sql " + sql);

		// DescribeOutputFields must follow PrepareQuery. It fills nqResultMetadata, which is then
		// copied into the result set metadata.
		returnColumns = tcpClient.PrepareQuery(sql);
		tcpClient.DescribeOutputFields(nqResultMetadata);
		resultMetadata.setResultMetaData(nqResultMetadata);
		LOG.log(Level.FINE, "statement has been prepared for " + this);
		requestStatus = PREPARED;
		return returnColumns;
	}

	/**
	 * Internal execute method.
	 */
	protected synchronized void internal_execute() throws IOException
	{
		if (requestStatus != PREPARED)
		{
			throw new IllegalStateException("request not prepared yet");
		}
		// A non-zero status becomes a plain IOException. executeQuery then closes the request and
		// throws, without attempting failover.
		int returnStatus = tcpClient.Execute(null, 0);
		if (returnStatus != 0)
		{
			throw new IOException(
					Messages.getString("AnaJdbcStatement.Execution_Failed"));
		}
		LOG.log(Level.FINE, "statement has been executed for " + this);
		requestStatus = EXECUTED;
	}

	/**
	 * Actually open the request. Also set the statement time out here.
	 */
	protected synchronized void internal_openRequest() throws IOException
	{
		// A new server request is opened only when none was ever opened, or after CLOSED or ERROR.
		// An OPENED, PREPARED, EXECUTED or CANCELED request is reused.
		if (requestStatus < OPENED || requestStatus == CLOSED
				|| requestStatus == ERROR)
		{
			LOG.log(Level.FINE, "statement opened");
			// The target machine and service are refreshed from the connection before each open,
			// so a request opened after failover goes to the connection's current node.
			NQSDSN updatedNqsDSN = connection.getNqsDSN();
			tcpClient.updateNqsDSN(updatedNqsDSN.getMachineName(), updatedNqsDSN.getServerService());
			tcpClient.OpenRequest(connection.getSessionID());
			// The timeout belongs to the server request, so it is sent again each time a new
			// request is opened.
			if (queryTimeout > 0)
			{
				internal_setQueryTimeout();
			}
			requestStatus = OPENED;
			LOG.log(Level.FINE, "statement has been opened for " + this);
		}
	}

	/**
	 * Internal close method. Need to check whether the TCP connection has been
	 * closed before close the TCP request. Also closes the result set, if
	 * there is one.
	 */
	protected synchronized void internal_close() throws IOException,
			SQLException
	{
		// If connection has already been closed then nothing left to do
		if (connection.isClosed())
			return;

		// Cancel operation if it's running before closing
		cancel();

		tcpClient.CloseRequest();
		if (resultSet != null)
		{
			resultSet.close();
			resultSet = null;
		}
		LOG.log(Level.FINE, "statement has been closed for " + this);
		requestStatus = CLOSED;
	}

	/**
	 * Throws a FailoverException so we can distinguish between an exception when obtaining a replacement session
	 * and exceptions in the normal reconnect process
	 */
	protected class FailoverException extends Throwable
	{
		FailoverException(String s)
		{
			super("Failover attempt failed: " + s);
		}
	}

	/**
	 * Reconnect to another node in the cluster if there is one we can connect to
	 */
	protected synchronized void reconnect() throws FailoverException
	{
		try
		{
			// NodeFinderException and IOException from the switch are both turned into
			// FailoverException, so callers handle a single failover error type.
			connection.reconnect(tcpClient.getNqsID());
		}
		catch (NodeFinderException ex)
		{
			throw new FailoverException(ex.getMessage());
		}
		catch (IOException ex)
		{
			throw new FailoverException(ex.getMessage());
		}
	}


	/**
	 * From this point the statement's SQL is neither recorded for replay nor retried on connect
	 * failure.
	 */
	protected synchronized void setIsReapplyStatement()
	{
		bIsReapplyStatement = true;
	}

	/**
	 * Check if this connection is "heart beat down" and if so try failover.
	 * Throw an exception if we failed to reconnect.
	 */
	protected synchronized void heartbeatReconnect() throws SQLException
	{
		// Checked before every executeQuery, so a query is not started on a connection whose
		// heartbeat has already failed.
		if (connection.isHeartbeatDown())
		{
			// Reconnect on another node if we lost our heartbeat connection
			try
			{
				reconnect();
			}
			catch (FailoverException ex)
			{
				// Failover failed
				NQSDSN nqsDSN = connection.getNqsDSN();
				// The message names the port and machine from the connection's current DSN, not
				// the node the request was opened on.
				throw new SQLException("Unable to connect to port " +
					nqsDSN.getServerService() + " on machine " +
					nqsDSN.getMachineName() +
					". " + ex.getMessage());
			}
		}
	}

    /** 
     * Validates new status of the request against current request state
     * 
     * @param newStatus  new request status 
     * @throws SQLException when requestStatus changes in negative order
     */
    protected void checkRequestStatus(int newStatus)
    throws SQLException{
        // CONSTRUCTED to EXECUTED may only move strictly forward: PREPARED (2) to EXECUTED (3)
        // passes, while PREPARED to PREPARED fails. CANCELED and CLOSED are always accepted. ERROR
        // and unknown values always throw.
        switch (newStatus)
        {
            case CONSTRUCTED:
            case OPENED:
            case PREPARED:
            case EXECUTED:
                if (requestStatus < newStatus)
                    return;
                break;
            case CANCELED: //No need to check
            case CLOSED: //No need to check
                return;
            default:
                break;
        }
        //Not allowed state change
        throw new SQLException(Messages.getString("AnaJdbcStatement.Invalid_Sequence") + requestStatus + " to " + newStatus);
    }
}
