package oracle.bi.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.jdbcclient.DataBlobUtil;
import oracle.bi.jdbcclient.TcpClientAPI;
import oracle.bi.utilityclient.NQRecordMetaData;
import oracle.bi.utilityclient.ProcedureMetaData;

/**
 * <p>
 * Title: AnaJdbcCallableStatement
 * </p>
 * <p>
 * Description: The interface used to execute SQL stored procedures of SMI.
 * Only input parameters are supported; OUT parameters cannot be registered.
 * </p>
 */
public class AnaJdbcCallableStatementImpl extends AnaJdbcPreparedStatement {
	// Invalid procedure ID, will use procedure name in this case
	private static final int kInvalidProcedureId = -1;
	/**
	 * Stays kInvalidProcedureId unless procName was found in procedureNameToIdMap.
	 */
	private int procedureId = kInvalidProcedureId;
	private String procedureName = "";
   private ProcedureMetaData inputProcMetadata;
   private ProcedureMetaData outputProcMetadata;
	/**
	 * Replaced by every prepare and by clearParameters. Its slots are 0-based, while the public
	 * setters take 1-based indices.
	 */
	private Record inputParamRecord;
	private byte[] inputParamBytes;
	private java.nio.ByteBuffer byteBuffer;
   /**
    * Reused across executions; buildParamRecord resets it before writing.
    */
   private java.io.ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
   /**
    * Filled only in the static initializer; the code here afterwards only reads it. It is shared
    * by every statement instance.
    */
   private static final HashMap procedureNameToIdMap = new HashMap();
	private static final Logger LOG = Logger.getLogger(AnaJdbcCallableStatementImpl.class.getName());

	static {
		// Keys must match the procName given to the constructor exactly. Any name not listed here
		// is prepared through PrepareQuery with the name as text.
		procedureNameToIdMap.put("getCatalogs", new Integer(0));
		procedureNameToIdMap.put("getSchemas", new Integer(1));
		procedureNameToIdMap.put("getTables", new Integer(2));
		procedureNameToIdMap.put("getColumns", new Integer(3));
		procedureNameToIdMap.put("getDataTypes", new Integer(4));
		procedureNameToIdMap.put("getPrimaryKeys", new Integer(5));
		procedureNameToIdMap.put("getIndexKeys", new Integer(6));
		procedureNameToIdMap.put("getForeignKeys", new Integer(7));
		procedureNameToIdMap.put("getSpecialColumns", new Integer(8));
		procedureNameToIdMap.put("getProcedures", new Integer(42));
		procedureNameToIdMap.put("getProcedureColumns", new Integer(43));
		procedureNameToIdMap.put("getOBIVersion", new Integer(152));
	}

  	/**
	 * <p>
	 * Object Constructor. Uses the numeric procedure id when the name is
	 * known, otherwise prepares the procedure by name.
	 * </p>
	 */

	public AnaJdbcCallableStatementImpl(AnaJdbcConnection connection, TcpClientAPI nqsNativeAPI, String procName, int type)
			throws java.sql.SQLException {
		super(connection, nqsNativeAPI, type);
		// Set before prepareProcedure, which uses the name when no id is found.
		procedureName = procName;
      byteStream = new ByteArrayOutputStream();
		// The id must be set before prepareProcedure runs, because that call picks between
		// preparing by id and preparing by name. Lookup is an exact, case-sensitive match on
		// procName.
		Integer id = (Integer) procedureNameToIdMap.get(procName);
		if (id != null) {
			procedureId = id.intValue();
		}
		// Prepares immediately, so a constructed statement always has metadata, a record and null
		// indicators. If prepare still fails after the single retry, the constructor throws
		// SQLException.
		prepareProcedure();
	}
  
  /**
   * Prepare the procedure, and if this fails due to connect error, retry
   * procedure once if connection can be recovered
   * 
   * @throws SQLException
   */
  private void prepareProcedure() throws SQLException {

    // A ConnectException during prepare leads to one reconnect-and-prepare attempt. Any other
    // IOException closes the request and is thrown as SQLException.
    try {
      internal_prepareProcedure();
    } catch (ConnectException e) {
      requestStatus = ERROR;
      retryPrepareProcedure(e.toString());
    } catch (IOException e) {
      requestStatus = ERROR;
      try {
        // If closing raises ConnectException, the retry path runs. Other IOExceptions from the
        // close are ignored so the prepare error is what gets reported.
        internal_close();
      } catch (ConnectException ex) {
        retryPrepareProcedure(ex.toString());
        return;
      } catch (IOException ex) {}
      throw new SQLException(e.toString());
    }
  }

  /**
   * @param connectExceptionMsg
   * @throws SQLException
   */
  private void retryPrepareProcedure(String connectExceptionMsg) throws SQLException {
    // bIsRetry limits this to a single nested attempt. During that attempt a second connect
    // failure throws here instead of recursing.
    if (bIsRetry) {
      throw new SQLException(connectExceptionMsg);
    }

    /* A connection might be lazily reconnected here */
    try {
      reconnect();
    } catch (AnaJdbcStatementImpl.FailoverException e) {
      // A failed reconnect ends the attempt, with both the connect message and the failover
      // message in the SQLException.
      throw new SQLException(connectExceptionMsg + " " + e.getMessage());
    }
    try {
      // The flag is set only around the nested prepare and cleared on both paths, so later connect
      // errors can be retried again.
      bIsRetry = true;
      prepareProcedure();
      bIsRetry = false;
    } catch (SQLException e) {
      bIsRetry = false;
      throw e;
    }
  }

	/**
	 * Registers the OUT parameter in ordinal position paramIndex to the given
	 * JDBC type. Not supported.
	 * 
	 * @param parameterIndex
	 *            the first parameter is 1, the second is 2, ...
	 * @param sqlType
	 *            the JDBC type code defined by java.sql.Types
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Use this version of registerOutParameter for registering Numeric or
	 * Decimal values. Not supported.
	 * 
	 * @param parameterIndex
	 *            The first parameter is 1, the second is 2, ...
	 * @param sqlType
	 *            SQL type code defined by java.sql.Types
	 * @param scale
	 *            the desired number of digits to the right of the decimal point
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Registers the parameter in ordinal position parameterIndex to be of JDBC
	 * type sqlType. Not supported.
	 * 
	 * @param parameterIndex
	 *            The first parameter is 1, the second is 2, ...
	 * @param sqlType
	 *            SQL type code defined by java.sql.Types
	 * @param typeName
	 *            SQL type name
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Registers the designated OUT parameter. Not supported.
	 * 
	 * @param parameterName
	 *            the name of the parameter
	 * @param sqlType
	 *            SQL type code defined by java.sql.Types.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void registerOutParameter(String parameterName, int sqlType) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Registers the OUT parameter parameterName to the given JDBC type. This
	 * version of registerOutParameter would be used for a parameter of type
	 * NUMERIC or DECIMAL. Not supported.
	 * 
	 * @param parameterName
	 *            the name of the parameter
	 * @param sqlType
	 *            SQL type code defined by java.sql.Types.
	 * @param scale
	 *            the desired number of digits to the right of the decimal point
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void registerOutParameter(String parameterName, int sqlType, int scale) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Registers the parameter parameterName to be of JDBC type sqlType, with
	 * the fully-qualified SQL type name passed in typeName. Not supported.
	 * 
	 * @param parameterName
	 *            the name of the parameter
	 * @param sqlType
	 *            SQL type code defined by java.sql.Types.
	 * @param typeName
	 *            SQL type name
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void registerOutParameter(String parameterName, int sqlType, String typeName)
			throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Opens a request and prepares the procedure. A procedure whose name is known goes by numeric
	 * id; any other name is sent as query text. Then the output and input descriptions are read.
	 * Every call replaces the metadata, inputParamRecord and nullIndicator, so parameter values
	 * set earlier are discarded.
	 */
	private void internal_prepareProcedure() throws IOException, SQLException {
		internal_openRequest();
		// procedureId keeps kInvalidProcedureId only when the constructor did not find procName in
		// procedureNameToIdMap.
		if (procedureId == kInvalidProcedureId) {
			LOG.fine("prepare procedure " + procedureName);
			tcpClient.PrepareQuery(procedureName);
		} else {
			LOG.fine("prepare procedure " + procedureId);
			tcpClient.PrepareProcedure(procedureId);
		}
		// New metadata objects are made on each prepare, so a prepare after reconnect never reuses
		// descriptions from the old session.
		nqInputMetadata = new NQRecordMetaData();
		nqResultMetadata = new NQRecordMetaData();
		tcpClient.DescribeOutputFields(nqResultMetadata);
		resultMetadata.setResultMetaData(nqResultMetadata);
		tcpClient.DescribeInputParameters(nqInputMetadata);
		paramMetadata.setMetadata(nqInputMetadata);
		// The record has one slot per input field, indexed from 0. The setters below write into it
		// and buildParamRecord reads from it.
		inputParamRecord = new Record(nqInputMetadata);
		// Sized by nullIndicatorCount_ and indexed by each field's compactNullOffset in
		// buildParamRecord, not by field position.
		nullIndicator = new boolean[nqInputMetadata.nullIndicatorCount_];
	}

	/**
	 * <p>
	 * Clearing the batch is not supported.
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void clearBatch() throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a parameter as an Array
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Array getArray(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a parameter as an Array
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Array getArray(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC DECIMAL parameter as a java.lang.BigDecimal
	 * object.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC DECIMAL parameter as a java.lang.BigDecimal
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public BigDecimal getBigDecimal(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC DECIMAL parameter as a java.lang.BigDecimal
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public BigDecimal getBigDecimal(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a BLOB parameter as a Blob
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Blob getBlob(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a BLOB parameter as a Blob
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Blob getBlob(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC BIT parameter as a Java boolean
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public boolean getBoolean(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC BIT parameter as a Java boolean
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public boolean getBoolean(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC TINYINT parameter as a Java byte
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public byte getByte(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC TINYINT parameter as a Java byte
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public byte getByte(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC VARBINARY or LONGVARBINARY parameter as a Java
	 * byte[]
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public byte[] getBytes(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC VARBINARY or LONGVARBINARY parameter as a Java
	 * byte[]
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public byte[] getBytes(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a CLOB parameter as a Clob
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Clob getClob(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a CLOB parameter as a Clob
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Clob getClob(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC DATE parameter as a java.sql.Date object
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC DATE parameter as a java.sql.Date object
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
  public Date getDate(int parameterIndex) throws AnaUnsupportedException {
    throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
        .getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
  }

	/**
	 * Get the value of a JDBC DATE parameter as a java.sql.Date object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
  public Date getDate(String parameterName, Calendar cal) throws AnaUnsupportedException {
    throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
        .getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
  }

	/**
	 * Get the value of a JDBC DATE parameter as a java.sql.Date object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Date getDate(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC DOUBLE parameter as a Java double
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public double getDouble(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC DOUBLE parameter as a Java double
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public double getDouble(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC FLOAT parameter as a Java float
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public float getFloat(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC FLOAT parameter as a Java float
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public float getFloat(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC INTEGER parameter as a Java int
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public int getInt(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC INTEGER parameter as a Java int
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public int getInt(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC BIGINT parameter as a Java long
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public long getLong(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC BIGINT parameter as a Java long
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public long getLong(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a parameter as a Java object
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Object getObject(int parameterIndex, Map map) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a parameter as a Java object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Object getObject(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a parameter as a Java object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Object getObject(String parameterName, Map map) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a parameter as a Java object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Object getObject(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a parameter as a REF(&lt;structured-type&gt;) parameter
	 * as a Ref object in the Java programming language.
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Ref getRef(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a parameter as a REF(&lt;structured-type&gt;) parameter
	 * as a Ref object in the Java programming language.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Ref getRef(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC SMALLINT parameter as a Java short
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public short getShort(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC SMALLINT parameter as a Java short
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public short getShort(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC CHAR or VARCHAR parameter as a Java String
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public String getString(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC CHAR or VARCHAR parameter as a Java String
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public String getString(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Get the value of a JDBC TIME parameter as a java.sql.Time object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Time getTime(int parameterIndex, Calendar cal) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC TIME parameter as a java.sql.Time object
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
  public Time getTime(int parameterIndex) throws AnaUnsupportedException {
    throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
        .getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
  }

	/**
	 * Get the value of a JDBC TIME parameter as a java.sql.Time object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
  public Time getTime(String parameterName, Calendar cal) throws AnaUnsupportedException {
    throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
        .getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
  }

	/**
	 * Get the value of a JDBC TIME parameter as a java.sql.Time object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Time getTime(String parameterName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC TIMESTAMP parameter as a java.sql.Timestamp object
	 * </p> 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * <p>
	 * Get the value of a JDBC TIMESTAMP parameter as a java.sql.Timestamp object
	 * </p> 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
  public Timestamp getTimestamp(int parameterIndex) throws AnaUnsupportedException {
    throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
        .getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
  }

	/**
	 * Get the value of a JDBC TIMESTAMP parameter as a java.sql.Timestamp object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
  public Timestamp getTimestamp(String parameterName, Calendar cal) throws AnaUnsupportedException {
    throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
        .getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
  }

	/**
	 * Get the value of a JDBC TIMESTAMP parameter as a java.sql.Timestamp object
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
  public Timestamp getTimestamp(String parameterName) throws AnaUnsupportedException {
    throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
        .getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
  }

	/**
	 * <p>
	 * Retrieves the value of the designated JDBC DATALINK parameter as a
	 * java.net.URL
	 * </p>
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public URL getURL(int parameterIndex) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Retrieves the value of the designated JDBC DATALINK parameter as a
	 * java.net.URL. Always returns null.
	 */

	public URL getURL(String parameterName) throws AnaUnsupportedException {
		return null;
	}

	/**
	 * <p>
	 * Sets the designated parameter to the given input stream, which will have
	 * the specified number of bytes.
	 * </p>
	 * 
	 * @param parameterName
	 *            the name of the parameter
	 * @param x
	 *            the java input stream which contains the ASCII parameter value
	 * @param length
	 *            the number of bytes in the stream
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Sets the designated parameter to a java.math.BigDecimal value.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setBigDecimal(String parameterName, BigDecimal x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Sets the designated parameter to the given input stream, which will have
	 * the specified number of bytes.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setBinaryStream(String parameterName, InputStream x, int length) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Sets the designated parameter to a Java boolean value.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setBoolean(String parameterName, boolean x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Sets the designated parameter to a Java byte value.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setByte(String parameterName, byte x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Sets the designated parameter to a Java array of bytes.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setBytes(String parameterName, byte[] x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Sets the designated parameter to the given java.io.Reader object, which is
	 * the given number of characters long.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setCharacterStream(String parameterName, java.io.Reader reader, int length)
			throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	// methods to set input parameters
   /**
    * Sets the designated parameter to the given byte value.
    * 
    * @param colIndex
    *            the first parameter is 1, the second is 2, ...
    * @param colVal
    *            the parameter value
    */
	public void setByte(int colIndex, byte colVal) throws SQLException {
		// JDBC parameter indices start at 1 and record slots at 0, so colIndex 1 writes slot 0.
		// The same shift applies to every indexed setter below.
		inputParamRecord.setByte(colIndex - 1, colVal);
	}

   /**
    * Sets the designated parameter to the given double value.
    * 
    * @param colIndex
    *            the first parameter is 1, the second is 2, ...
    * @param colVal
    *            the parameter value
    */
	public void setDouble(int colIndex, double colVal) throws SQLException {
		inputParamRecord.setDouble(colIndex - 1, colVal);
	}

   /**
    * Sets the designated parameter to the given float value.
    * 
    * @param colIndex
    *            the first parameter is 1, the second is 2, ...
    * @param colVal
    *            the parameter value
    */
	public void setFloat(int colIndex, float colVal) throws SQLException {
		inputParamRecord.setFloat(colIndex - 1, colVal);
	}

   /**
    * Sets the designated parameter to the given int value.
    * 
    * @param colIndex
    *            the first parameter is 1, the second is 2, ...
    * @param colVal
    *            the parameter value
    */
	public void setInt(int colIndex, int colVal) throws SQLException {
		inputParamRecord.setInt(colIndex - 1, colVal);
	}

   /**
    * Sets the designated parameter to the given long value.
    * 
    * @param colIndex
    *            the first parameter is 1, the second is 2, ...
    * @param colVal
    *            the parameter value
    */
	public void setLong(int colIndex, long colVal) throws SQLException {
		inputParamRecord.setLong(colIndex - 1, colVal);
	}

   /**
    * Sets the designated parameter to the given short value.
    * 
    * @param colIndex
    *            the first parameter is 1, the second is 2, ...
    * @param colVal
    *            the parameter value
    */
	public void setShort(int colIndex, short colVal) throws SQLException {
		inputParamRecord.setShort(colIndex - 1, colVal);
	}

   /**
    * Sets the designated parameter to the given boolean value, stored as a
    * byte (1 for true, 0 for false).
    * 
    * @param colIndex
    *            the first parameter is 1, the second is 2, ...
    * @param colVal
    *            the parameter value
    */
	public void setBoolean(int colIndex, boolean colVal) throws SQLException {
		// Stored through the byte slot: true becomes 1 and false becomes 0. A field with a byte
		// type code is then sent as the short 1 or 0.
		inputParamRecord.setByte(colIndex - 1, (byte) (colVal ? 1 : 0));
	}

	// Byte array parameters are ignored.
	public void setBytes(int colIndex, byte[] colVal) throws SQLException {
	}

	/**
	 * Sets the designated parameter to the given ASCII input stream, which will
	 * have the specified number of bytes.
	 * 
	 * @param colIndex
	 *            the first parameter is 1, the second is 2, ...
	 * @param x
	 *            the java input stream which contains the ASCII parameter value
	 * @param length
	 *            the number of bytes in the stream
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setAsciiStream(int colIndex, InputStream x, int length) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Sets the designated parameter to the given binary input stream, which
	 * will have the specified number of bytes.
	 * 
	 * @param colIndex
	 *            the first parameter is 1, the second is 2, ...
	 * @param x
	 *            the java input stream which contains the binary parameter value
	 * @param length
	 *            the number of bytes in the stream
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setBinaryStream(int colIndex, InputStream x, int length) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Sets the designated parameter to the given Unicode input stream, which
	 * will have the specified number of bytes.
	 * 
	 * @param colIndex
	 *            the first parameter is 1, the second is 2, ...
	 * @param x
	 *            the java input stream which contains the Unicode parameter value
	 * @param length
	 *            the number of bytes in the stream
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setUnicodeStream(int colIndex, InputStream x, int length) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setCharacterStream(int colIndex, Reader reader, int length) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Sets the value of the designated parameter with the given object.
	 * 
	 * @param colIndex
	 *            the first parameter is 1, the second is 2, ...
	 * @param value
	 *            the object containing the input parameter value
	 * @param targetSqlType
	 *            the SQL type to send to the database.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setObject(int colIndex, Object value, int targetSqlType) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * This method is like setObject above, but also takes a scale.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setObject(int colIndex, Object value, int targetSqlType, int scale) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * typeName is ignored; only sqlType is passed on.
	 */
	public void setNull(int colIndex, int sqlType, String typeName) throws SQLException {
		setNull(colIndex, sqlType);
	}

   /**
    * Sets the designated parameter to the given string object.
    * 
    * @param colIndex the first parameter is 1, the second is 2, ...
    * @param colVal the parameter value
    */
	public void setString(int colIndex, String colVal) throws SQLException {
		// The string is kept as given. Its UTF-8 encoding and padding happen only in
		// buildParamRecord.
		inputParamRecord.setString(colIndex - 1, colVal);
	}

	/**
	 * Sets the designated parameter to an object of class BigDecimal.
	 * 
	 * @exception AnaUnsupportedException
	 *                always thrown; this function is not supported.
	 */
	public void setBigDecimal(int colIndex, BigDecimal x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setURL(int colIndex, URL x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	// Array, Blob, Clob and Ref are not supported.
	public void setArray(int colIndex, Array x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setBlob(int colIndex, Blob x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setClob(int colIndex, Clob x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setDate(int colIndex, Date colVal) throws SQLException {
		// Stored as given; converted to bytes only in buildParamRecord.
		inputParamRecord.setDate(colIndex - 1, colVal);
	}

	public void setRef(int colIndex, Ref colVal) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setTime(int colIndex, Time colVal) throws SQLException {
		inputParamRecord.setTime(colIndex - 1, colVal);
	}

	public void setTimestamp(int colIndex, Timestamp colVal) throws SQLException {
		inputParamRecord.setTimestamp(colIndex - 1, colVal);
	}

	public void setDate(int colIndex, Date colVal, Calendar cal) throws SQLException {
		// The Calendar is handed to the record along with the value.
		inputParamRecord.setDate(colIndex - 1, colVal, cal);
	}

	public void setTime(int colIndex, Time colVal, Calendar cal) throws SQLException {
		inputParamRecord.setTime(colIndex - 1, colVal, cal);
	}

	public void setTimestamp(int colIndex, Timestamp colVal, Calendar cal) throws SQLException {
		inputParamRecord.setTimestamp(colIndex - 1, colVal, cal);
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setDate(String parameterName, Date x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setDouble(String parameterName, double x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setFloat(String parameterName, float x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setInt(String parameterName, int x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setLong(String parameterName, long x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setNull(String parameterName, int sqlType) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale)
			throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setObject(String parameterName, Object x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setShort(String parameterName, short x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setString(String parameterName, String x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setTime(String parameterName, Time x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setTimestamp(String parameterName, Timestamp x) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	public void setURL(String parameterName, URL val) throws AnaUnsupportedException {
		throw new AnaUnsupportedException(Messages.getString("AnaJdbcStatement.Unsupported_Function"), Messages
				.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
	}

	/**
	 * Reports whether the last column read was SQL NULL. Always returns true.
	 */

	public boolean wasNull() throws SQLException {
		return true;
	}

  /**
   * Builds the parameter bytes from inputParamRecord, then sends them. The record size passed to
   * the server comes from the input metadata, not from the length of the byte array. Returns true
   * whenever the send completes without an exception.
   */
  @Override
  public boolean execute() throws SQLException {
    try {
      buildParamRecord();
      // toString() is only called when FINE logging is on, so the string is not built otherwise.
      if (inputParamRecord != null && LOG.isLoggable(Level.FINE)) {
        LOG.fine("Input record : " + inputParamRecord.toString());
      }
      // Must follow buildParamRecord, because byteStream is reset and refilled there.
      inputParamBytes = byteStream.toByteArray();
      int inputParameterRecordSize = nqInputMetadata.getBinaryRecordSize();
      // The server receives the bytes together with the metadata's record size.
      tcpClient.Execute(inputParamBytes, inputParameterRecordSize);
      return true;
    } catch (ConnectException e) {
      // A ConnectException marks the request status and hands over to retryExecute, which
      // reconnects and runs at most once more.
      requestStatus = ERROR;
      return retryExecute(e.toString());
    } catch (IOException e) {
      // Any other IOException closes the request and is reported as SQLException with the
      // execution-failure message. If closing itself raises ConnectException, the retry path is
      // taken instead. Other close errors are dropped so the original error is the one reported.
      requestStatus = ERROR;
      try {
        internal_close();
      } catch (ConnectException ex) {
        return retryExecute(ex.toString());
      } catch (IOException ex) {}
      throw new SQLException(Messages.getString("AnaJdbcPreparedStatement.ExecutionFailure") + " " + e.toString());
    }
  }

  /**
   * Runs at most one more attempt. bIsRetry is already set during the nested execute(), so a
   * second connect failure there ends in SQLException instead of recursing again.
   */
  protected boolean retryExecute(String connectExceptionMsg) throws SQLException {
    if (bIsRetry) {
      throw new SQLException(Messages.getString("AnaJdbcPreparedStatement.ExecutionFailure") + " " + connectExceptionMsg);
    }
    /* a connection might be lazily reconnected here */
    try {
      // If reconnecting fails, both the connect message and the failover message go into the
      // SQLException.
      reconnect();
    } catch (AnaJdbcStatementImpl.FailoverException e) {
      throw new SQLException(Messages.getString("AnaJdbcPreparedStatement.ExecutionFailure") + " " + connectExceptionMsg
          + " " + e.getMessage());
    }

    try {
      // The statement is prepared again on the reconnected session before executing, keeping the
      // caller's parameter values. An IOException here, including a ConnectException, is not
      // retried; it becomes SQLException.
      Record params = inputParamRecord;
      boolean[] nulls = nullIndicator;
      internal_prepareProcedure();
      inputParamRecord = params;
      nullIndicator = nulls;
    } catch (IOException e) {
      throw new SQLException(Messages.getString("AnaJdbcPreparedStatement.ExecutionFailure") + " " + e.toString());
    }

    // bIsRetry is cleared on both success and failure, so a later execute() on this statement can
    // take the retry path again.
    try {
      bIsRetry = true;
      boolean b = execute();
      bIsRetry = false;
      return b;
    } catch (SQLException e) {
      bIsRetry = false;
      throw e;
    }
  }

   /**
    * Clears the current parameter values immediately.
    * <P>
    * In general, parameter values remain in force for repeated use of a
    * Statement. Setting a parameter value automatically clears its previous
    * value. However, in some cases, it is useful to immediately release the
    * resources used by the current parameter values; this can be done by
    * calling clearParameters.
    */
	public void clearParameters() throws SQLException {
		// A new empty record is built from the current input metadata. nullIndicator keeps its
		// length with every slot false. Both arrays were set up by the prepare in the constructor.
		inputParamRecord = new Record(nqInputMetadata);
		nullIndicator = new boolean[nullIndicator.length];
	}

  /**
   * Serializes the input parameters into byteStream in the layout the server metadata describes.
   * First come all values, each starting at its field's byteOffset_. Then come the null
   * indicators, each at its field's nullOffset_. Gaps before an offset are filled with zero bytes.
   * If the stream is already at or past an offset, nothing is padded and nothing is truncated.
   */
  protected void buildParamRecord() throws IOException, SQLException {
    // Start from an empty buffer so that field offsets line up on every execution
    byteStream.reset();
    // Need to fill buffers allocated for input parameters
    for (int i = 0; i < nqInputMetadata.countField_; ++i) {
      NQRecordMetaData.FieldDescriptor desc = nqInputMetadata.getDesc(i);
      int offset, nextOffset;
      offset = byteStream.size();
      nextOffset = desc.byteOffset_;
      // Zero-fills up to the field's start. For example, with 6 bytes written and byteOffset_ 8,
      // two zero bytes are appended so the value lands at offset 8.
      if (nextOffset > offset) {
        byte[] skippedByte = new byte[nextOffset - offset];
        DataBlobUtil.toByteVector(byteStream, skippedByte);
      }
      // Each type code chooses which typed getter reads the record slot and which writer emits the
      // bytes. A code not listed throws IOException. execute() handles that like any other I/O
      // failure.
      switch (desc.dataType_) {
        // character types
        case 1:
        case 2: {
          String s = inputParamRecord.getString(i);
          int appendLen = 0;
          
          // The string is written as UTF-8, then padded with zero bytes up to objectLength_ bytes.
          // For example, "é" (2 bytes) with objectLength_ 10 gets 8 zero bytes; a value of
          // objectLength_ bytes or more gets none. A null value is padded as if it were the empty
          // string, so appendLen becomes objectLength_.
          DataBlobUtil.toByteVector(byteStream, s, "UTF-8");
          if (s == null) {
            s = "";
          }
          int length = s.getBytes("UTF-8").length;
          if (length < desc.objectLength_) {
            appendLen = desc.objectLength_ - length;
            byte[] blanks = new byte[appendLen];
            DataBlobUtil.toByteVector(byteStream, blanks);
          }
          break;
        }
        // byte types, written as a short
        case 0:
        case 24: {
          // The byte is widened to a short before writing, so each such field takes two bytes and
          // keeps its sign: a byte of -1 is written as the short -1.
          Byte b = new Byte(inputParamRecord.getByte(i));
          DataBlobUtil.toByteVector(byteStream, (short) b.byteValue());
          break;
        }
        // Type codes 9 and 10 are read with getShort and written as a short.
        case 9:
        case 10: {
          Short shrt = new Short(inputParamRecord.getShort(i));
          DataBlobUtil.toByteVector(byteStream, shrt);
          break;
        }
        // Type codes 11 and 12 are read with getInteger and written as an int.
        case 11:
        case 12: {
          Integer integ = new Integer(inputParamRecord.getInteger(i));
          DataBlobUtil.toByteVector(byteStream, integ);
          break;
        }
        case 13: {
          Float fl = new Float(inputParamRecord.getFloat(i));
          DataBlobUtil.toByteVector(byteStream, fl);
          break;
        }
        case 14: {
          Double db = new Double(inputParamRecord.getDouble(i));
          DataBlobUtil.toByteVector(byteStream, db);
          break;
        }
        case 18: {
          java.sql.Date d = inputParamRecord.getDate(i);
          DataBlobUtil.toByteVector(byteStream, d);
          break;
        }
        case 19: {
          java.sql.Time ti = inputParamRecord.getTime(i);
          DataBlobUtil.toByteVector(byteStream, ti);
          break;
        }
        // Type codes 20 and 21 are both read and written as a Timestamp.
        case 20:
        case 21: {
          java.sql.Timestamp ts = inputParamRecord.getTimestamp(i);
          DataBlobUtil.toByteVector(byteStream, ts);
          break;
        }
        default:
          throw new IOException(Messages.getString("AnaJdbcPreparedStatement.UndefinedType"));
      }
    }
    // Get the null indicators
    for (int i = 0; i < nqInputMetadata.countField_; ++i) {
      NQRecordMetaData.FieldDescriptor desc = nqInputMetadata.getDesc(i);
      int offset, nextOffset;
      offset = byteStream.size();
      nextOffset = desc.nullOffset_;
      // Same zero-filling as for values, but aligned to nullOffset_ so each indicator sits where
      // the metadata expects it.
      if (nextOffset > offset) {
        byte[] skippedByte = new byte[nextOffset - offset];
        DataBlobUtil.toByteVector(byteStream, skippedByte);
      }
      // A field gets indicator short 1 if the record holds null for it, or if it is nullable and
      // its nullIndicator slot is set. A nullable field that is not null gets short 0. A
      // non-nullable, non-null field gets no indicator bytes.
      if (inputParamRecord.isNull(i) || (true == desc.isNullable_ && true == nullIndicator[desc.compactNullOffset])) {
        DataBlobUtil.toByteVector(byteStream, (short)1);
      } else if (true == desc.isNullable_ && false == nullIndicator[desc.compactNullOffset]) {
        DataBlobUtil.toByteVector(byteStream, (short)0);
      }
    }
  }
 
}
