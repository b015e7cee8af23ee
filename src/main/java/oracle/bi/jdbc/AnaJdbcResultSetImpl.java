package oracle.bi.jdbc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.jdbcclient.DataBlobUtil;
import oracle.bi.jdbcclient.TcpClientAPI;
import oracle.bi.utilityclient.NQRecordMetaData;

/**
 * Read-only JDBC result set over rows buffered from a TcpClientAPI, fetched in binary blocks on
 * demand. Cursor movement is synchronized, but the getters read the current row without locking.
 * Every update method throws.
 */
public class AnaJdbcResultSetImpl {
	
	/**
	 * Create an instance of AnaJdbcResultSetImpl
	 * @param stmt	The statement that created this ResultSet.
	 * @param metadata result metadata
	 * @param client	The rpcClient
	 * @param maxFetchSize	The number of rows to fetch per round trip.
	 * @param direction	The direction of the fetch.
	 * @param buf	The ResultSet row buffer
	 */
	protected AnaJdbcResultSetImpl(AnaJdbcStatement stmt, AnaJdbcResultSetMetaData metadata, TcpClientAPI client, 
			int maxFetchSize, int direction, RowBuffer buf) {
		statement = stmt;
		resultMetaData = metadata;
		rpcClient = client;
		buffer = buf;
		fetchDirection = direction;
		fetchSize = maxFetchSize;
	}
	
	/**
	 * This constructor wraps an already filled row buffer; no rows are fetched from the server.
	 * @param metadata
	 * @param rowbuffer 
	 */
	protected AnaJdbcResultSetImpl(AnaJdbcResultSetMetaData metadata, RowBuffer rowbuffer) {
		// fetchedAll is true from the start, so navigation never fetches and the null client and
		// statement are never used.
		resultMetaData = metadata;
		buffer = rowbuffer;
		fetchDirection = ResultSet.FETCH_FORWARD;
		fetchedAll = true;
	}
	
	/**
	 * {@inheritDoc} <br />
	 * 
	 * { @code
	 * The cursor is moved to the provided row number in this ResultSet object. If the row number is positive, 
	 * the cursor moves to the provided row number with respect to the beginning of the result set. 
	 * The first row is row 1, the second is row 2, and so on. If the row number is negative, the cursor moves to the 
	 * provided row number with respect to the end of the result set.
	 * If the row number specified is zero, the cursor is moved to before the first row.
	 * Note: Calling absolute(1) is the same as calling first(). Calling absolute(-1) is the same as calling last(). 
	 * Invalid operation on a forward only resultset.
	 * } 
	 */
	public final synchronized boolean absolute(int n) throws SQLException {
		if (!buffer.isScrollable())
			throw new SQLException("Invalid operation on a forward-only resultset.");
		
		// A negative n counts from the end, so all rows must be fetched first. For example, with
		// 10 rows, -1 maps to 10, -10 to 1, and -11 to 0, before the first row.
		if (n < 0) {
			fetchMoreRows(Integer.MAX_VALUE);
			n =  buffer.getTotalRows() + 1 + n;
		} else {
			// Fetches only enough rows to reach row n. When n is within the buffered rows, the
			// count is 0 or less and nothing is fetched.
			fetchMoreRows(n - buffer.getTotalRows());
		}
		buffer.gotoRow(n);
		currentRow = buffer.getCurrentRow();
		
		// A target past the last row leaves no current row and returns false.
		return (currentRow != null);
	 }
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
	 * The cursor is moved to the end of the result set, just after the last row. 
	 * Invalid operation on a forward only resultset.
	 * } 
	 */
	public final synchronized void afterLast() throws SQLException {
		if (!buffer.isScrollable())
			throw new SQLException("Invalid operation on a forward-only resultset.");

		// The position after the last row is known only once every row is buffered.
		fetchMoreRows(Integer.MAX_VALUE);
		buffer.gotoRow(buffer.getTotalRows() + 1);
		currentRow = buffer.getCurrentRow();
	}
	
	/**
	 * {@inheritDoc} <br />
	 * 
	 * { @code
	 * The cursor is moved to the front of the result set, just before the first row. 
	 *  Invalid operation on a forward only resultset. 
	 * }
	 */
	public final synchronized void beforeFirst() throws SQLException {
		if (!buffer.isScrollable())
			throw new SQLException("Invalid operation on a forward-only resultset.");

		// The cursor position 0 is "before first".
		buffer.gotoRow(0);
		currentRow = buffer.getCurrentRow();
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void cancelRowUpdates() throws SQLException
	{
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void clearWarnings() {
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final synchronized void close() throws SQLException {
		// ConnectException must be caught before IOException because it is a subclass. After a
		// reconnect attempt an SQLException is always thrown; its message includes both errors if
		// reconnecting failed.
		try {
			internal_close();
		} catch (java.net.ConnectException ce) {
			try {
				statement.reconnect();
			} catch (AnaJdbcStatementImpl.FailoverException e) {
				//When the server is down, reconnect fails and throws FailoverException
				throw new SQLException(ce.toString() + " " + e.getMessage());

			}
			throw new SQLException(ce.toString());
		} catch (IOException rpe) {
			throw new SQLException(rpe.toString());
		} 	
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void deleteRow() throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");		
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void insertRow() throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final int findColumn(String columnName) throws SQLException
	{
		// Column index starts at 1, while field index starts at 0
		return getNativeMetaData().getDesc(columnName).fieldId_ + 1;
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
     * The cursor is moved to the first row in this ResultSet object. 
     * Invalid operation on a forward only resultset.
     * }
	 */
	public final synchronized boolean first() throws SQLException {
		if (!buffer.isScrollable())
			throw new SQLException("Invalid operation on a forward-only resultset.");

		// Row 1 is fetched first when nothing is buffered yet, as absolute(1) does.
		fetchMoreRows(1 - buffer.getTotalRows());
		buffer.gotoRow(1);
		currentRow = buffer.getCurrentRow();
		return (currentRow != null);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Array getArray(int i) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Array getArray(String colName) throws SQLException {
		return getArray(findColumn(colName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final InputStream getAsciiStream(int columnIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final InputStream getAsciiStream(String columnName) throws SQLException {
		return getAsciiStream(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final BigDecimal getBigDecimal(int columnIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final BigDecimal getBigDecimal(int columnIndex, int scale) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final BigDecimal getBigDecimal(String columnName) throws SQLException {
		return getBigDecimal(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final BigDecimal getBigDecimal(String columnName, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnName), scale);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final InputStream getBinaryStream(int columnIndex) throws SQLException {
		return isNull(columnIndex)? null : currentRow.getBinaryStream(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final InputStream getBinaryStream(String columnName) throws SQLException {
		return getBinaryStream(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Blob getBlob(int columnIndex) throws SQLException {
		return isNull(columnIndex)? null : currentRow.getBlob(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Blob getBlob(String colName) throws SQLException {
		return getBlob(findColumn(colName));
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean getBoolean(int columnIndex) throws SQLException {
		// SQL NULL reads as false, and numeric getters return 0, as JDBC requires. The 1-based
		// column index becomes a 0-based field index.
		return isNull(columnIndex) ? false : currentRow.getBoolean(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public final boolean getBoolean(String columnName) throws SQLException {
		return getBoolean(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final byte getByte(int columnIndex) throws SQLException {
		return isNull(columnIndex)? 0 : currentRow.getByte(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final byte getByte(String columnName) throws SQLException {
		return getByte(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final byte[] getBytes(int columnIndex) throws SQLException {
		return isNull(columnIndex)? null : currentRow.getBytes(columnIndex - 1);
	}

	/**
	 * {@inheritDoc} <br />
	 */
	public final byte[] getBytes(String columnName) throws SQLException {
		return getBytes(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Reader getCharacterStream(int columnIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Reader getCharacterStream(String columnName) throws SQLException {
		return getCharacterStream(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Clob getClob(int i) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Clob getClob(String colName) throws SQLException {
		return getClob(findColumn(colName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final int getConcurrency() throws SQLException
	{
		/* 
		 * since getStatement() API has been implemented for this result set, we should return the
		 * concurrency set in the Statement. This method may be called even after 
		 * statement has been closed , in that case statement object is null
		 */
		if(statement != null ) {
			return statement.getResultSetConcurrency();
		} else {
			return ResultSet.CONCUR_READ_ONLY;
		}
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final String getCursorName() throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}	
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Date getDate(int columnIndex) throws SQLException {
		return isNull(columnIndex)? null : currentRow.getDate(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return isNull(columnIndex)? null : 
			currentRow.getDate(columnIndex - 1, cal);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Date getDate(String columnName) throws SQLException {
		return getDate(findColumn(columnName));
	}

	/**
	 * {@inheritDoc} <br />
	 */
	public final Date getDate(String columnName, Calendar cal) throws SQLException {
		return getDate(findColumn(columnName), cal);
	}	
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final double getDouble(int columnIndex) throws SQLException {
		return isNull(columnIndex)? 0 : currentRow.getDouble(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final double getDouble(String columnName) throws SQLException {
		return getDouble(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final int getFetchDirection() throws SQLException
	{
		return fetchDirection;
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final int getFetchSize() throws SQLException
	{
		return fetchSize;
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final float getFloat(int columnIndex) throws SQLException {
		return isNull(columnIndex)? 0 : currentRow.getFloat(columnIndex - 1);
	}

	/**
	 * {@inheritDoc} <br />
	 */
	public final float getFloat(String columnName) throws SQLException {
		return getFloat(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final int getInt(int columnIndex) throws SQLException {
		return isNull(columnIndex)? 0 : currentRow.getInteger(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final int getInt(String columnName) throws SQLException {
		return getInt(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final long getLong(int columnIndex) throws SQLException {
		return isNull(columnIndex)? 0 : currentRow.getLong(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final long getLong(String columnName) throws SQLException {
		return getLong(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final ResultSetMetaData getMetaData() throws SQLException {
		return resultMetaData;
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Object getObject(int i) throws SQLException {
		return isNull(i)? null : currentRow.getObject(i - 1);
	}

	/**
	 * {@inheritDoc} <br />
	 */
	public final Object getObject(int i, Map map) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Object getObject(String colName) throws SQLException {
		return getObject(findColumn(colName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Object getObject(String colName, Map map) throws SQLException {
		return getObject(findColumn(colName), map);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Ref getRef(int i) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Ref getRef(String colName) throws SQLException {
		return getRef(findColumn(colName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
	 * Retrieves the current row number. 
	 * The first row is number 1, the second number 2, and so on.
	 * }
	 */
	public final int getRow() throws SQLException {
		// Shouldn't be called before calling next().
		return currentRow == null? 0 : buffer.getRowNum();
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final short getShort(int columnIndex) throws SQLException {
		return isNull(columnIndex)? 0 : currentRow.getShort(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final short getShort(String columnName) throws SQLException {
		return getShort(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Statement getStatement() throws SQLException
	{
		return statement;
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final String getString(int columnIndex) throws SQLException {
		return isNull(columnIndex)? null : currentRow.getString(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final String getString(String columnName) throws SQLException {
		return getString(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Time getTime(int columnIndex) throws SQLException {
		return isNull(columnIndex)? null : currentRow.getTime(columnIndex -1); 
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return isNull(columnIndex)? null : 
			currentRow.getTime(columnIndex - 1, cal); 
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Time getTime(String columnName) throws SQLException {
		return getTime(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Time getTime(String columnName, Calendar cal) throws SQLException {
		return getTime(findColumn(columnName), cal);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Timestamp getTimestamp(int columnIndex) throws SQLException {
		return isNull(columnIndex)? null : currentRow.getTimestamp(columnIndex - 1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return isNull(columnIndex)? null : 
			currentRow.getTimestamp(columnIndex - 1, cal);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Timestamp getTimestamp(String columnName) throws SQLException {
		return getTimestamp(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnName), cal);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final int getType() {
		/* 
		 * since getStatement() API has been implemented for this result set, we should return the
		 * resultset type set in the Statement. This method may be called even after 
		 * statement has been closed , in that case statement object is null
		 */
		if(statement != null) {
			return  statement.getResultSetType();
		} else {
			return ResultSet.TYPE_FORWARD_ONLY;
		}
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final InputStream getUnicodeStream(int columnIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final InputStream getUnicodeStream(String columnName) throws SQLException {
		return getUnicodeStream(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final URL getURL(int columnIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final URL getURL(String columnName) throws SQLException {
		return getURL(findColumn(columnName));
	}

	/**
	 * {@inheritDoc} <br />
	 */
	public final SQLWarning getWarnings() throws SQLException {
		return null;
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
	 * Retrieves whether the cursor is after the last row in this ResultSet object. 
	 * }
	 */	
	public final boolean isAfterLast() throws SQLException {
		// The cursor is after the last row when there is no current row but the position is not 0.
		// A result with no rows has no position after its last row.
		return (null == currentRow) && (0 != buffer.getRowNum()) && buffer.getTotalRows() > 0;
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
	 * Retrieves whether the cursor is before the first row in this ResultSet object. 
	 * }
	 */
	public final synchronized boolean isBeforeFirst() throws SQLException {
		// One row is fetched when none is buffered, since a result with no rows is never before
		// its first row.
		fetchMoreRows(1 - buffer.getTotalRows());
		return 0 == buffer.getRowNum() && buffer.getTotalRows() > 0;
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
	 * Retrieves whether the cursor is on the first row of this ResultSet object. 
	 * }
	 */
	public final boolean isFirst() throws SQLException {
		return 1 == getRow();
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
     * Retrieves whether the cursor is on the last row of this ResultSet object. 
     * Note: Calling the method isLast may be expensive because the driver might need to fetch ahead in order to 
     * determine whether the current row is the last row in the result set. 
     * }
	 */
	public final synchronized boolean isLast() throws SQLException {
		// A buffered next row settles the answer without a round trip. Otherwise one more fetch
		// decides: the result is true only on a current row that no fetched row follows.
		if (buffer.hasNextRow()) return false;

		fetchMoreRows(1);
		return currentRow != null && !buffer.hasNextRow();
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
	 * The cursor is moved to the last row in this ResultSet object. 
	 * Invalid operation on a forward only resultset.
	 * }
	 */
	public final synchronized boolean last() throws SQLException {
		if (!buffer.isScrollable())
			throw new SQLException("Invalid operation on a forward-only resultset.");

		// Every row is fetched to find the last one. With no rows the target is 0, before the
		// first row.
		fetchMoreRows(Integer.MAX_VALUE);
		buffer.gotoRow(buffer.getTotalRows());
		currentRow = buffer.getCurrentRow();
		return (currentRow != null);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void moveToCurrentRow() throws SQLException
	{
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void moveToInsertRow() throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
	 * This method moves the cursor down one row from its current position.
	 * The cursor is initially positioned before the first row; the first call to next makes the first row the current row.
	 * More rows are fetched from the server when the buffered rows are used up.
	 * }
	 */
	public final synchronized boolean next() throws SQLException {
		// The server is asked for rows only when the buffer has none left, and never after
		// fetchedAll is set.
		if (!fetchedAll && !buffer.hasNextRow()) {
			fetchMoreRows(fetchSize);
		}
		buffer.gotoNextRow();
		currentRow = buffer.getCurrentRow();
		// The level check avoids building the row's string when FINE logging is off.
		if (currentRow != null && LOG.isLoggable(Level.FINE)) {
			LOG.fine(currentRow.toString());
		}
		return (currentRow != null);
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
	 * Moves the cursor to the previous row in this ResultSet object. 
	 * If the cursor is before the first row, the cursor is before the first row. 
	 * }
	 */
	public final synchronized boolean previous() throws SQLException {
		// Goes through relative and absolute, so it throws on a forward-only result set.
		return relative(-1);
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
	 * The cursor is moved the given number of rows from the current position. 
	 * Positive numbers move the cursor forward, negative numbers move the cursor backward. 
	 * A target before the first row puts the cursor before the first row.
	 * Calls to relative(-1) and previous() are equivalent.
	 * Invalid operation on a forward only resultset.
	 * }
	 */
	public final synchronized boolean relative(int n) throws SQLException {
		// The target is clamped at 0 so that moving back past the start lands before the first
		// row. Otherwise absolute would count from the end: from row 2, relative(-5) becomes
		// absolute(0), not absolute(-3).
		return absolute(Math.max(n + buffer.getRowNum(), 0));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void refreshRow() throws AnaUnsupportedException {	
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final boolean rowDeleted() throws AnaUnsupportedException
	{
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final boolean rowInserted() throws AnaUnsupportedException
	{
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final boolean rowUpdated() throws AnaUnsupportedException
	{
		throw new AnaUnsupportedException("not supported function");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void setFetchDirection(int direction) throws SQLException
	{
		fetchDirection = direction;		
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void setFetchSize(int rows) throws SQLException
	{
		if(rows <= 0) { 		 												
			// Non-positive sizes fall back to the default fetch size
			fetchSize = DEFAULT_FETCH_SIZE;									 										
		} else {    						
			fetchSize = rows;
		}		
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateArray(int columnIndex, Array x) throws SQLException
	{		
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateArray(String columnName, Array x) throws SQLException
	{
		updateArray(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateAsciiStream(String columnName, InputStream x, int length) throws SQLException
	{
		updateAsciiStream(findColumn(columnName), x, length);
	}

	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
	{
		updateBigDecimal(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateBinaryStream(String columnName, InputStream x, int length) throws SQLException
	{
		updateBinaryStream(findColumn(columnName), x, length);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateBlob(String columnName, Blob x) throws SQLException
	{
		updateBlob(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */		
	public final void updateBoolean(String columnName, boolean x) throws SQLException
	{
		updateBoolean(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */		
	public final void updateByte(int columnIndex, byte x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateByte(String columnName, byte x) throws SQLException
	{
		updateByte(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateBytes(String columnName, byte[] x) throws SQLException
	{
		updateBytes(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateCharacterStream(String columnName, Reader x, int length) throws SQLException
	{
		updateCharacterStream(findColumn(columnName), x, length);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateClob(int columnIndex, Clob x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateClob(String columnName, Clob x) throws SQLException
	{
		updateClob(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateDate(int columnIndex, Date x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateDate(String columnName, Date x) throws SQLException
	{
		updateDate(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateDouble(int columnIndex, double x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateDouble(String columnName, double x) throws SQLException
	{
		updateDouble(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateFloat(int columnIndex, float x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateFloat(String columnName, float x) throws SQLException
	{
		updateFloat(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateInt(int columnIndex, int x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateInt(String columnName, int x) throws SQLException
	{
		updateInt(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateLong(int columnIndex, long x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateLong(String columnName, long x) throws SQLException
	{
		updateLong(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateNull(int columnIndex) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateNull(String columnName) throws SQLException
	{
		updateNull(findColumn(columnName));
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateObject(int columnIndex, Object x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateObject(int columnIndex, Object x, int scale) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateObject(String columnName, Object x) throws SQLException
	{
		updateObject(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateObject(String columnName, Object x, int scale) throws SQLException
	{
		updateObject(findColumn(columnName), x, scale);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateRef(int columnIndex, Ref x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateRef(String columnName, Ref x) throws SQLException
	{
		updateRef(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateRow() throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateShort(int columnIndex, short x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateShort(String columnName, short x) throws SQLException
	{
		updateShort(findColumn(columnName), x);
	}

	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateString(int columnIndex, String x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateString(String columnName, String x) throws SQLException
	{
		updateString(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateTime(int columnIndex, Time x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");

	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateTime(String columnName, Time x) throws SQLException
	{
		updateTime(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		//the result set is read only. Calling any update methods will result in an exception
		throw new SQLException("Invalid operation for read only resultset.");
	}
	
	/**
	 * {@inheritDoc} <br />
	 */
	public final void updateTimestamp(String columnName, Timestamp x) throws SQLException
	{
		updateTimestamp(findColumn(columnName), x);
	}
	
	/**
	 * {@inheritDoc} <br />
	 *
	 * { @code
     * Reports whether the last column read had a value of SQL NULL. 
     * This method may be called after calling a getter method; 
     * if the value was SQL NULL, the value returned is 0, null, or false, whichever is appropriate for the return type. 
	 * }
	 */
	public final boolean wasNull() throws SQLException {
		return wasNull;
	}
	
	/**
	 * return the open status of the resultset
	 * @return true if the resultset is open, false otherwise.
	 */
	final boolean isOpen() {		
		return bOpen;
	}   
	
	/**
	 * Every getter passes through here, so wasNull always reflects the last getter call. Indexes
	 * are 1-based, from 1 to the column count.
	 */
	private boolean isNull(int columnIndex) throws SQLException {
		if (currentRow == null) 
			throw new SQLException("Exhausted resultset.");

		// Compare to the number of columns in the resultset
		if (columnIndex > resultMetaData.getColumnCount() || columnIndex <= 0)
			throw new SQLException("invalid column index");
		
		// 1 is ResultSetMetaData.columnNullable. Columns not declared nullable are never reported
		// as null.
		wasNull = (1 == resultMetaData.isNullable(columnIndex)
				&& currentRow.isNull(columnIndex - 1));
		return wasNull;
	}

	private int fetchSomeRows() throws SQLException,IOException {
		
		if (fetchedAll) {
			return 0;
		}

		int cursor = 0 ;
		int rowsFetched = 0;
		int recordSize;
		// JDBC uses 0 for "no row limit". Mapping it to Integer.MAX_VALUE keeps the loop exit at
		// the end of the do-while from ever matching.
		int maxRows = statement.getMaxRows();
		if(maxRows==0) 
    			maxRows = Integer.MAX_VALUE;
    
		// The buffer is at least 128 KiB (131072 bytes), or one record if records are larger, so a
		// block can always hold a whole record. For example, a 200000-byte record gives BUFSIZE
		// 200000.
		int BUFSIZE = getNativeMetaData().getBinaryRecordSize() > 128*1024 ? getNativeMetaData().getBinaryRecordSize() : 128*1024;		
		// The fetch request and the read of its reply share the client's socket. Holding the
		// client's lock keeps another thread from interleaving a request between them.
		synchronized (rpcClient) {
			int byteFetched = 0;
			try {
			byteFetched =rpcClient.Fetch(BUFSIZE, 1, cursor);
			} catch (ConnectException ce) {
				// A ConnectException re-executes the statement through retryFetch and repeats the
				// fetch from cursor 0.
				statement.requestStatus = AnaJdbcStatementImpl.ERROR;
				byteFetched = retryFetch(ce.toString(), BUFSIZE, cursor);
			} catch (IOException e) {			
				// For other I/O errors the request cursor is closed. A retry happens only if that
				// close itself reports a ConnectException; otherwise the original fetch error is
				// thrown.
				statement.requestStatus = AnaJdbcStatementImpl.ERROR;
				boolean retryFetchSuccess = false;
					try {
						internal_close();
					} catch (ConnectException ce) {
						byteFetched = retryFetch(ce.toString(), BUFSIZE, cursor);
						retryFetchSuccess = true;
					} catch (IOException ex) {
						//the socket is probably broken already; the fetch error is reported below
					}
				if(!retryFetchSuccess) {
					throw new SQLException("Error while fetching rows from server: " + e.toString());
				}
			}
		 
			// An empty reply means the server has no more rows. Setting fetchedAll stops next()
			// and fetchMoreRows from asking again.
			if (byteFetched == 0) {
				fetchedAll = true;
				return 0;
				
			}		
			InputStream input = null;
			try {
			// The stream wraps the client's input stream. Closing it in the finally block also
			// closes the client's stream.
			input = new BufferedInputStream(rpcClient.getInputStream(), BUFSIZE);		
		
			int maxFieldSize;
		
			// A max field size of 0 means unlimited, so only positive values truncate text.
			if(statement.getMaxFieldSize() > 0)
			{
			  maxFieldSize = statement.getMaxFieldSize();
		}
		else
		{
			  maxFieldSize = Integer.MAX_VALUE;
		} 
			int cl = 0;
			do {

				// cursor is the start of the next record within the bytes of this fetch. Reaching
				// byteFetched ends the block without setting fetchedAll, so fetchMoreRows asks the
				// server for another block.
				if ( cursor >= byteFetched ) { //cursor going out of record buffer size
					return rowsFetched;
				}
		
				// The record size is kept only to advance cursor. Field parsing below does not use
				// it to bound its reads.
				recordSize = DataBlobUtil.readInt(input);
				input.skip(4);
		
				// The header just consumed is 8 bytes: the int size plus 4 skipped bytes. cl
				// counts from the record start, so the first alignment is computed from offset 8.
				cl=8;
		
					Record nextRow = new Record(getNativeMetaData());
		
					for(int i=0; i<getNativeMetaData().countField_; i++) {	
			
						NQRecordMetaData.FieldDescriptor desc = getNativeMetaData().getDesc(i);
				
						// Padding before a field depends on its type and on the offset within the
						// record. cl must match the bytes actually consumed from the stream since
						// the header, or every later field in the record is read from the wrong
						// position.
						int alignNextCursor = NQRecordMetaData.getAlignmentBoundary(desc.dataType_, cl, desc.columnUnicode_);
						if (alignNextCursor > cl) {
							long skippedBytes =alignNextCursor - cl;
							input.skip(skippedBytes);
							cl = alignNextCursor;
						}
				
						switch(desc.dataType_) {
								
							case 1:
							{
								// fixed-length, null-terminated UTF-8 text
								int byteLength = (1 + desc.objectLength_) * 3;
								byte[] charData = null;
				
								if(maxFieldSize < byteLength)
								{
								  charData = new byte[maxFieldSize];
								  DataBlobUtil.readBytes(input, charData);
								  // The bytes beyond maxFieldSize are skipped rather than dropped,
								  // so the stream stays at the next field and cl can advance by
								  // the full width.
								  input.skip(byteLength - maxFieldSize);
								}
								else
								{
								  charData = new byte[byteLength];
								  DataBlobUtil.readBytes(input, charData);
								}
				
								// The text ends at the first zero byte, or at the end of the bytes
								// read if none was found.
								int nullPosition = charData.length;
								for(int findNull = 0; findNull < charData.length; findNull++){
									if(0==charData[findNull]){
										nullPosition = findNull;
										break;
									}
								}
								// Truncating at a byte count can split a multi-byte character. The
								// loop below then drops whole characters until the encoded length
								// fits maxFieldSize.
								String charDataString = new String(charData, 0, nullPosition, "UTF-8");
				
								//Truncate the value to comply with maxFieldSize setting
								while(charDataString.getBytes("UTF-8").length > maxFieldSize)
								  charDataString = charDataString.substring(0, charDataString.length()-1);
				
								cl += byteLength;
			
								// The encoding expands the fixed byte length of a column, so shorten it to the object length
										if (charDataString.length() > desc.objectLength_)
								{
									charDataString = charDataString.substring(0, desc.objectLength_);
												}
										
								nextRow.putField(i, new StringField(charDataString));
								break;
							}
							case 2:
							case 3:
							{
									// length-prefixed, null-terminated UTF-8 text
									int actualByteSize = DataBlobUtil.readInt(input);
									// The declared length may not exceed the bytes left in this
									// block from the record start. A larger value aborts the fetch
									// instead of reading past the reply.
									if (actualByteSize > byteFetched - cursor) {
										throw new IOException("Invalid field length: " + actualByteSize);
									}
									String data = null;
				
									if (actualByteSize > 0)
									{
									  int byteLength = actualByteSize * 3;
									  byte[] unicodeBytes = null;
				
									  if(maxFieldSize < byteLength)
										unicodeBytes = new byte[maxFieldSize];
									  else
										unicodeBytes = new byte[byteLength];
				
									  int offset = 0;
									  // Bytes are read one at a time until the zero terminator,
									  // maxFieldSize bytes, or end of stream. offset ends as the
									  // number of text bytes read.
									  for(offset = 0; offset < maxFieldSize && 1 == input.read(unicodeBytes, offset, 1); offset++)
									  {
										if (0 == unicodeBytes[offset])
											break;
									  }
				
									//Get the actual size of UTF-8 data, because unicodeBytes may be greater than actual data size (+1)
									if (actualByteSize!=offset && maxFieldSize!=offset) {
										actualByteSize = offset;
										if (offset==0) {
											cl+=1;
									}
									}
				
									data = new String(unicodeBytes, 0, offset, "UTF-8");
				
									//skip if there are more actual bytes than allowed
									if(maxFieldSize < byteLength)	
										input.skip(actualByteSize-maxFieldSize+1);
				
									//Truncate the value to comply with maxFieldSize setting
									while(data.getBytes("UTF-8").length > maxFieldSize)
									  data = data.substring(0, data.length()-1);
									}
									else
									{
									// A length of 0 or less reads no text bytes and yields an
									// empty string.
									data = new String();
									}
				
				
									// cl advances by the 4-byte length prefix and the text bytes,
									// plus one terminator byte when the text is non-empty (see the
									// line after).
									cl += 4;
									cl += actualByteSize;
									
									if (data.length() > 0) {
										cl+=1;
							}
									
									nextRow.putField(i, new StringField(data)); 
									break;
								}
							case 4:
							{
								// fixed-length binary data
								byte[] binaryData = new byte[desc.objectLength_];
								DataBlobUtil.readBytes(input, binaryData);
								cl += desc.objectLength_;
								nextRow.putField(i, new BinaryField(binaryData)); 
								break;
							}
							case 5:
							case 6:
							{
								// length-prefixed binary data
								int binaryLength = DataBlobUtil.readInt(input);
								NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
								// Negative lengths, and lengths beyond the rest of the block, are
								// rejected before the array is allocated.
								if (binaryLength < 0 || binaryLength > byteFetched - cursor) {
									throw new IOException("Invalid field length: " + binaryLength);
								}
								byte[] binaryData = new byte[binaryLength];
			
								DataBlobUtil.readBytes(input, binaryData);
								cl += 4;
								cl += binaryLength;
		
								nextRow.putField(i, new BinaryField(binaryData)); 
								break;
							}
							case 0:
							case 7:
							case 8:
							case 24:
							{
								// single-byte values
								byte[] data = new byte[1];
								DataBlobUtil.readBytes(input, data);
								// cl advances by the type's declared width from getByteLength
								// rather than by the bytes read, so the next alignment is computed
								// from the record layout.
								cl += NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
								nextRow.putField(i, new ByteField(data[0])); 
								break;
							}
							case 9:
							case 10:
							{
								short data = 0;
								data = DataBlobUtil.readShort(input);
								cl += NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
								nextRow.putField(i, new ShortField(data)); 
								break;
							}
				
							case 11:
							case 12:
							{
								int data = 0;
								data = DataBlobUtil.readInt(input);
								cl += NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
								nextRow.putField(i, new IntegerField(data));
								break;
							}
				
							case 13:
							{
								float data = DataBlobUtil.readFloat(input);
								cl += NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
								nextRow.putField(i, new FloatField(data));
								break;
							}
				
							case 14:
							{
								double data = 0;
								data = DataBlobUtil.readDouble(input);
								cl += NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
								nextRow.putField(i, new DoubleField(data));
								break;
							}
							case 18:
							{
								java.sql.Date date = DataBlobUtil.readSqlDate(input);
								cl += NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
								nextRow.putField(i, new DateField(date));
								break;
							}
							case 19:
							{
								java.sql.Time tm = DataBlobUtil.readSqlTime(input);
								cl += NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
								nextRow.putField(i, new TimeField(tm));
								break;
							}
							case 20:
							case 21:
							{
								java.sql.Timestamp tmstmp = DataBlobUtil.readSqlTimestamp(input);
								cl += NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
								nextRow.putField(i, new TimestampField(tmstmp));
								break;
							}
							default:
								// An unknown type code cannot be skipped because its width is
								// unknown. The IOException ends the fetch and fetchMoreRows
								// reports it as SQLException.
								throw new IOException("Undefined type");
			
						}
				}
			
				// Null flags follow the field data, one per nullable column.
				for(int i=0; i<getNativeMetaData().countField_; i++) {
				
					NQRecordMetaData.FieldDescriptor desc = getNativeMetaData().getDesc(i);
					// Only nullable columns have a flag, in column order after all field data.
					// That is why isNull checks the metadata before asking the row.
					if (desc.isNullable_) {
						boolean isBool = DataBlobUtil.readBoolean(input);
						nextRow.setNull(i, isBool);
						++cl;
					}
				}

				// The cursor advances by the size from the record header, but the stream is not
				// repositioned to it. The field and null-flag parsing above must therefore consume
				// exactly recordSize bytes, or every later record in the block is misread.
				buffer.addRow(nextRow);
				// move the cursor by total record size.
				cursor += recordSize;
				rowsFetched++;
				//stop once the max row count is reached
			} while(buffer.getTotalRows() != maxRows);
			// Reached only when the row limit was hit. Later calls return 0 at once even if the
			// server still holds rows.
			fetchedAll = true;
		} catch (IOException e) {
		//Resources are closed in the finally block.
		throw e;
		} finally {
		// A failure to close is only logged, so it neither replaces a parsing exception nor hides
		// the rows already added.
		if ( input != null) {
			try {
				input.close();
				input = null;
			} catch (IOException e) {
				LOG.log(Level.WARNING,"Couldn't close File input stream" +e.getMessage());
			}

			}
		}	
	return rowsFetched;
	}
	}	

	
	/**
	 * Re-executes the statement after a lost connection and repeats the fetch with the same buffer
	 * size and cursor. bOpen is set again because internal_close may have cleared it during error
	 * handling.
	 */
	private int retryFetch(String connectExceptionMsg, int bufferSize, int cursor) throws SQLException, IOException {
		
		try {
				statement.retryExecute(connectExceptionMsg);
				bOpen = true;
			} catch (SQLException e) {				
					//retrying the statement failed
					throw new SQLException("Error while fetching rows from server:  " + e.getMessage());

			}						
			//retry the request 
			return rpcClient.Fetch(bufferSize, 1, cursor);
	}

	/**
	 * Fetches whole blocks until at least numRows new rows are buffered or the server is
	 * exhausted, so it may buffer more than asked. numRows of 0 or less fetches nothing, and
	 * Integer.MAX_VALUE fetches everything.
	 */
	private final void fetchMoreRows(int numRows) throws SQLException {
		int rowsFetched = 0;
		try {
			while (rowsFetched < numRows && !fetchedAll) {
				rowsFetched += fetchSomeRows();
			}
		} catch(IOException e) {
			throw new SQLException("Error while fetching rows from server: " + e.toString());
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			// close() is a no-op once bOpen is false, so collecting an already closed result set
			// does not touch the server.
			close();
		} finally {
			super.finalize();
		}
	}

	private void internal_close() throws IOException, SQLException {
		if (!bOpen) {
			return;
		}
		// bOpen is cleared before any cleanup, so repeated calls from close() and finalize() do
		// nothing, even when the first call threw.
		bOpen = false;
		if (rpcClient != null) {
			// When the connection is already closed, the method returns here. The server cursor is
			// not closed and the client, statement and buffer references are kept.
			if (statement != null && ((AnaJdbcConnection)statement.getConnection()).isClosed() == true) {
				return;
			}
			// close the request cursor on the server
			rpcClient.CloseRequestCursor(false);
			rpcClient = null;
			statement = null;
		}
		
		if (buffer != null) {
			// Reached directly when there is no client, as for a result set built from a prefilled
			// buffer.
			buffer.close();
			buffer = null;
		}
	}
	
	/* get the native metadata from AnajdbcResultSetMetaData object */
	private NQRecordMetaData getNativeMetaData() {
		return resultMetaData.getNativeMetaData();
	}
	
	
	//Member Variables
	private final int DEFAULT_FETCH_SIZE = 100;
	
	// fetch direction and the number of rows fetched per round trip
	private int fetchDirection;
	/**
	 * Used by next() as the minimum number of rows to fetch when the buffer runs out.
	 */
	private int fetchSize = DEFAULT_FETCH_SIZE;
	
	// the statement that either created or updated this result set
	private AnaJdbcStatement statement;

	// metadata of the result set
	private AnaJdbcResultSetMetaData resultMetaData;
	
	// true if the last column access returned a null value
	private boolean wasNull;
	
	// rpcClient for the open ResultSet
	private TcpClientAPI rpcClient;
	
	// current row
	private Record currentRow = null;
	
	// The result set row buffer.
	private RowBuffer buffer;
	
	// record the status of fetching rows
	private boolean fetchedAll = false;

	//the status to represent the resultset is open or not
	protected boolean bOpen = true;		
	private static final Logger LOG = Logger.getLogger(AnaJdbcResultSetImpl.class.getName());	
}
