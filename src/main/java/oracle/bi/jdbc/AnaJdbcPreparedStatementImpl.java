package oracle.bi.jdbc;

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
import java.sql.ParameterMetaData;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.bi.jdbcclient.TcpClientAPI;
import oracle.bi.utilityclient.NQRecordMetaData;

/**
 * Implements the java.sql.PreparedStatement JDBC API. An object
 * of this class represents a SQL statement which can be
 * dynamically bound at runtime to zero or more input parameters,
 * prepared, and executed.
 */

public class AnaJdbcPreparedStatementImpl extends AnaJdbcStatement
{

  private final static Logger LOG = Logger.getLogger(
		  AnaJdbcPreparedStatementImpl.class.getName());

  private Field[]      inputParamList;
  protected boolean[]  nullIndicator;
  /** 
   * Contains a broken up version of the SQL, for use in creating
   * a SQL string to be executed.
   */
  private String[] sqlFragments;

  protected NQRecordMetaData nqInputMetadata = null;
  
  protected AnaJdbcParameterMetaData paramMetadata = new AnaJdbcParameterMetaData();
  private int MAX_SUPPORTED_PARAMETERS = 100;

  private String sql;
  
  public AnaJdbcPreparedStatementImpl(AnaJdbcConnection connection,TcpClientAPI nqsNativeAPI, int type) throws SQLException
  {
	super(connection,nqsNativeAPI, type);
  }
  /**
   * 
   * @param sql is the SQL statement to be used for this prepared statement.
   */
  public AnaJdbcPreparedStatementImpl(AnaJdbcConnection connection,TcpClientAPI nqsNativeAPI, int type, String sql) throws SQLException
  {
	super(connection,nqsNativeAPI, type);
    this.sql = sql;
    openAndPrepare();
    
    createSQLFragments();
 
  }
  

  private void openAndPrepare()throws SQLException
  {
	  try{
		  internal_openAndPrepare();
	  }catch(ConnectException e) {
		  requestStatus = ERROR;

		  retryOpenAndPrepare(e.toString());
	  }catch(IOException e){
		  requestStatus = ERROR;

		  try
		  {
			  internal_close();
		  }
		  catch (ConnectException ex){
			  retryOpenAndPrepare(ex.toString());
			  return;
		  }
		  catch (IOException ex){}
		  throw new SQLException(e.toString());	  
	  }
  }
  private void internal_openAndPrepare() throws IOException, SQLException
  {
	  internal_openRequest();
	  int[] resultColumns = internal_prepareQuery( this.sql );
      if(resultColumns != null){
		nqInputMetadata = new NQRecordMetaData();
		tcpClient.DescribeInputParameters(nqInputMetadata);
		paramMetadata.setMetadata(nqInputMetadata);
		inputParamList = new Field[resultColumns[1]];
		nullIndicator = new boolean[resultColumns[1]];
      }
  }
  private int parseSQL()
  {
	  int fragmentStart = 0;
	  int bindIndex = 0;
	  boolean quoted = false;
	  boolean doubleQuoted = false;
	  int numberOfParameters = 0;
	  for (int charIndex = 0; charIndex < sql.length(); charIndex++)
	  {
	  	switch (sql.charAt(charIndex)) {
		  	case '\"' :
		  		if (!quoted)
		  			doubleQuoted = !doubleQuoted;
		  		break;
		  		
		  	case '\'' :
		  		if (!doubleQuoted)
		  			quoted = !quoted;
		  		break;
		  		
		  	case '?' :
		  		if (quoted || doubleQuoted)
		  			break;
		  				  			
		  		numberOfParameters++;
		  		
	  	}
	  	
	  }
	  
	  return numberOfParameters;
  }
  private void retryOpenAndPrepare(String connectExceptionMsg) throws SQLException
  {
      if(bIsRetry)
          throw new SQLException( connectExceptionMsg ); 
      try
      {
          reconnect();
      }
      catch(FailoverException e)
      {
          throw new SQLException( connectExceptionMsg+" "+e.getMessage() );         
      }
         
      try
      {
          bIsRetry = true;
          openAndPrepare();
          bIsRetry = false;
      }
      catch(SQLException e)
      {         
          bIsRetry = false;
          throw e;
      }
  }
  
  private void createSQLFragments() {
  	int fragmentStart = 0;
  	int charIndex = 0;
  	int bindIndex = 0;
  	boolean quoted = false;
  	boolean doubleQuoted = false;
  	
  	sqlFragments = new String[inputParamList.length + 1];
  	for (; (bindIndex < inputParamList.length && charIndex < sql.length()); charIndex++)
  	{
  		switch (sql.charAt(charIndex)) {
	  	case '\"' :
	  		if (!quoted)
	  			doubleQuoted = !doubleQuoted;
	  		break;
	  		
	  	case '\'' :
	  		if (!doubleQuoted)
	  			quoted = !quoted;
	  		break;
	  		
	  	case '?' :
	  		if (quoted || doubleQuoted)
	  			break;
	  		
	  		sqlFragments[bindIndex++] = sql.substring(fragmentStart, charIndex);
	  		fragmentStart = charIndex + 1;
	  		break;
  		}
  	}
  	
  	sqlFragments[bindIndex] = sql.substring(fragmentStart);
  }
  
  /**
   * Executes the object's currently bound SQL statement.
   *
   * @return
   *   The object's associated result data (if any).
   *
   *
   */
  public ResultSet executeQuery() throws SQLException
  {		
	  execute();
	  return getResultSet();
  }
  /**
   * Obtains metadata from the currently prepared statement.
   *
   * @return
   *   The object's associated result set meta data (if any).
   *
   *
   */
  public ResultSetMetaData getMetaData() throws SQLException
  {
	  return resultMetadata;
  }

  
  /**
   * Sets an input byte parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The byte value to be bound to the parameter.
   *
   *
   */
  public void setByte(int parameterIndex, byte x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new ByteField(x);  
  }
  /**
   * Sets an input double parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The double value to be bound to the parameter.
   *
   *
   */
  public void setDouble(int parameterIndex, double x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new DoubleField(x);
  }
  /**
   * Sets an input float parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The float value to be bound to the parameter.
   *
   *
   */
  public void setFloat(int parameterIndex, float x) throws SQLException
  {	  
	  inputParamList[parameterIndex-1] = new FloatField(x);
  }
  /**
   * Sets an input int parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The integer value to be bound to the parameter.
   *
   *
   */
  public void setInt(int parameterIndex, int x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new IntegerField(x);
  }
  /**
   * Marks a parameter as NULL if the parameter is nullable.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param sqlType
   *   The SQL type of the parameter.
   *
   *
   */
  public void setNull(int parameterIndex, int sqlType) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= nqInputMetadata.getDesc(parameterIndex-1);
	  if(desc.isNullable_ && desc.compactNullOffset < nullIndicator.length)
	  {
		  // The earlier value goes, since replaceParameters uses a bound value before the indicator.
		  // A callable statement keeps its values in a record instead and has no list.
		  if (inputParamList != null)
			  inputParamList[parameterIndex-1] = null;
		  nullIndicator[parameterIndex-1] = true;
	  }
	  else
		  throw new SQLException("column is not nullable "+parameterIndex);
  }
  /**
   * Sets an input long parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The long value to be bound to the parameter.
   *
   *
   */
  public void setLong(int parameterIndex, long x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new LongField(x);
  }
  /**
   * Sets an input short parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The short value to be bound to the parameter.
   *
   *
   */
  public void setShort(int parameterIndex, short x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new ShortField(x);
  }
  /**
   * Sets an input boolean parameter, stored as a byte of 1 or 0.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The boolean value to be bound to the parameter.
   *
   *
   */
  public void setBoolean(int parameterIndex, boolean x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new ByteField((byte)(x?1:0));	 
  }
  /**
   * Byte-array parameters are currently ignored.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The byte array value to be bound to the parameter.
   *
   *
   */
  public void setBytes(int parameterIndex, byte[] x) throws SQLException
  {
   //TODO: implement   
  }
  /**
   * ASCII stream parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   ASCII stream.
   * @param length
   *   Number of bytes in the data stream.
   *
   *
   */
  public void setAsciiStream(int parameterIndex, InputStream x, int length) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
                Messages.getString("AnaJdbcStatement.Unsupported_Function"),
                Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Binary stream parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   binary stream.
   * @param length
   *   Number of bytes in the data stream.
   *
   *
   */
  public void setBinaryStream(int parameterIndex, InputStream x, int length) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * UNICODE stream parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   UNICODE stream.
   * @param length
   *   Number of bytes in the data stream.
   *
   *
   */
  public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Character stream parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   Reader stream.
   * @param length
   *   Number of characters in the data stream.
   *
   *
   */
  public void setCharacterStream(int parameterIndex, Reader x, int length) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Sets the value of a parameter using an object, dispatching to the
   * setter matching the object's type. A null object sets the parameter
   * to NULL; objects of other types are ignored.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   The object to bind to the parameter.
   *
   *
   */
  public void setObject(int parameterIndex, Object x) throws SQLException
  {
	  if      (x instanceof String)        this.setString(parameterIndex,     (String)x);
	  else if (x instanceof Boolean)       this.setBoolean(parameterIndex,    (Boolean)x);
	  else if (x instanceof Byte)          this.setByte(parameterIndex,       (Byte)x);
	  else if (x instanceof Short)         this.setShort(parameterIndex,      (Short)x);
	  else if (x instanceof Integer)       this.setInt(parameterIndex,        (Integer)x);
	  else if (x instanceof Long)          this.setLong(parameterIndex,       (Long)x);
	  else if (x instanceof Float)         this.setFloat(parameterIndex,      (Float)x);
	  else if (x instanceof Double)        this.setDouble(parameterIndex,     (Double)x);
	  else if (x instanceof BigDecimal)    this.setBigDecimal(parameterIndex, (BigDecimal)x);
	  else if (x instanceof Date)          this.setDate(parameterIndex,       (Date)x);
	  else if (x instanceof Time)          this.setTime(parameterIndex,       (Time)x);
	  else if (x instanceof Timestamp)     this.setTimestamp(parameterIndex,  (Timestamp)x);
	  else if (x instanceof Blob)          this.setBlob (parameterIndex,      (Blob)x);
	  else if (x instanceof Clob)          this.setClob (parameterIndex,      (Clob)x);
	  else if (x instanceof Ref)           this.setRef (parameterIndex,       (Ref)x);
	  else if (x instanceof URL)           this.setURL (parameterIndex,       (URL)x);
	  else if (x == null)                  this.setNull(parameterIndex, 		  Types.VARCHAR);	  
  }
  /**
   * Setting an object with a target SQL type is not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   The data as a object.
   *
   * @param targetSqlType
   *    The target SQL type.
   *
   *
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Setting an object with a target SQL type and scale is not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   The data as a object.
   *
   * @param targetSqlType
   *    The target SQL type.
   *
   * @param scale
   *    The number of digits to the right of the decimal point.
   *
   *
   */
  public void setObject(int parameterIndex, Object x, int targetSqlType, int scale) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Sets a parameter to NULL 
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   *
   * @param sqlType
   *   The null parameter's SQL type.
   *
   * @param typeName
   *   Ignored.
   *
   *
   */
  public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException
  {
	  setNull(parameterIndex, sqlType);

  }
  /**
   * Sets an input String parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.  
   * @param x
   *   The String value to be bound to the parameter.
   *
   *
   */
  public void setString(int parameterIndex, String x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new StringField(x);


  }
  /**
   * BigDecimal parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   The BigDecimal value.
   *
   *
   */
  public void setBigDecimal(int parameterIndex, BigDecimal x) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * URL parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   The URL value.
   *
   *
   */
  public void setURL(int parameterIndex, URL x) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Array parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   The Array value.
   *
   *
   */
  public void setArray(int parameterIndex, Array x) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Blob parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   The Blob value.
   *
   *
   */
  public void setBlob(int parameterIndex, Blob x) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Clob parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   The Clob value.
   *
   *
   */
  public void setClob(int parameterIndex, Clob x) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Sets an input Date parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The Date value to be bound to the parameter.
   *
   *
   */
  public void setDate(int parameterIndex, java.sql.Date x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new DateField(x);
  }
  /**
   * Obtains the metadata for the object's currently bound SQL statement's
   * parameters.
   *
   * @return
   *   Parameter metadata for the object's currently bound SQL statement.
   *
   *
   */
  public ParameterMetaData getParameterMetaData() throws SQLException
  {
	  return paramMetadata;
  }
  /**
   * Ref parameters are not supported.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter.
   * @param x
   *   The Ref value.
   *
   *
   */
  public void setRef(int parameterIndex, Ref x) throws AnaUnsupportedException
  {
	  throw new AnaUnsupportedException(
              Messages.getString("AnaJdbcStatement.Unsupported_Function"),
              Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
  /**
   * Sets an input Time parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The Time value to be bound to the parameter.
   *
   *
   */
  public void setTime(int parameterIndex, java.sql.Time x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new TimeField(x);
  }
  /**
   * Sets an input Timestamp parameter.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The Timestamp value to be bound to the parameter.
   *
   *
   */
  public void setTimestamp(int parameterIndex, java.sql.Timestamp x) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new TimestampField(x);
  }

  /**
   * Sets an input Date parameter using the given calendar.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The Date value to be bound to the parameter.
   * @param cal
   *   The Calendar to be used to construct the date.
   *
   *
   */
  public void setDate(int parameterIndex, Date x,Calendar cal) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new DateField(x,cal);
  }

  /**
   * Sets an input Time parameter using the given calendar.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The Time value to be bound to the parameter.
   * @param cal
   *   The Calendar to be used to construct the time.
   *
   *
   */
  public void setTime(int parameterIndex, Time x,Calendar cal) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new TimeField(x,cal);
  }

  /**
   * Sets an input Timestamp parameter using the given calendar.
   *
   * @param parameterIndex
   *   The 1-based index of the input parameter to which the value
   *   should be bound.
   * @param x
   *   The Timestamp value to be bound to the parameter.
   * @param cal
   *   The Calendar to be used to construct the Timestamp.
   *
   *
   */
  public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException
  {
	  inputParamList[parameterIndex-1] = new TimestampField(x,cal);
  }
  
  /*
   * Escape processing is ignored by this statement.
   * 
   * @param enable
   *  true to enable; false to disable.
   *
   *
   */
  @Override
  public void setEscapeProcessing(boolean enable) 
  throws AnaUnsupportedException
  {
    //DO NOTHING    
  }

  
  /**
   * Executes the object's currently bound SQL statement.
   *
   *
   */
  public boolean execute() throws SQLException 
  {
	  
	  try
	  {
	    	  LOG.finest("execute");  
	    	  if(nqInputMetadata.countField_ >0){
	    		  internal_close();
	    		  requestStatus = CONSTRUCTED;
	    		  super.execute(replaceParameters());
	    	  }
	    	  else
	    	  {
                  // Once a request has reached EXECUTED or a later status, the
                  // statement is closed and prepared again before executing.

                  if (requestStatus >= EXECUTED)
                  {
                      try
                      {
                          internal_close();
                          internal_openAndPrepare();
                          setFetchSize(10);
                      }
                      catch (SQLException e)
                      {
                          throw new IOException("internal execute failed");
                      }
                  }
	    		  super.internal_execute();
	    	  }
	    	  
		      return true;
	        
	  }
	  catch(ConnectException e) {
		  AnaJdbcDriver.log(e, Level.INFO, "ConnectException:");
		  
		  requestStatus = ERROR;
  	          //if execution was unsuccesfull, we attempt to call first for reconnect servers and 
  	          //previous request executor
		  return retryExecute(e.toString());
	   }catch(IOException e){
		   AnaJdbcDriver.log(e, Level.INFO, "IOException:");

		  requestStatus = ERROR;
		  
		  try
		  {
			  internal_close();
		  }
		  catch (ConnectException ex){
		      return retryExecute(ex.toString());
		  }
		  catch (IOException ex){}
		  throw new SQLException(Messages.getString("AnaJdbcPreparedStatement.ExecutionFailure")+" "+e.toString());	  
	   }
	  catch(SQLException sqle){
            throw sqle;
	  }		
  }
  
    @Override
    protected boolean retryExecute(String connectExceptionMsg) throws SQLException
    {
        if(bIsRetry)
            throw new SQLException( Messages.getString("AnaJdbcPreparedStatement.ExecutionFailure")+" "+connectExceptionMsg ); 
            
        try
        {
            reconnect();
        }
        catch(FailoverException e)
        {
            SQLException sqlException = new SQLException(Messages.getString("AnaJdbcPreparedStatement.ExecutionFailure")+" "+connectExceptionMsg+" "+e.getMessage() );             
            
            throw sqlException;
        }
        
        if(nqInputMetadata.countField_ ==0){
            try{
                internal_openAndPrepare();
            }catch(IOException e){
            	throw new SQLException(Messages.getString("AnaJdbcPreparedStatement.ExecutionFailure")+" "+e.toString());	
            }
        }
        try
        {
            bIsRetry = true;
            boolean b = execute();
            bIsRetry = false;
    
            return b;
        }
        catch(SQLException e)
        {         
            bIsRetry = false;
            throw e;
        }     
    }
  
	String replaceParameters() throws SQLException{
	  StringBuilder replacedSql = new StringBuilder(sqlFragments[0]);
	
	  for (int i = 0 ; i < inputParamList.length ; i++) {
	  	Field currentParam = inputParamList[i];
	
	  	if (currentParam != null && currentParam.data != null) {
	  		String param = currentParam.getSQLValueString();
	  		replacedSql.append(param);
	  	}
	  	else if (nullIndicator[i]) {
	  		replacedSql.append("null");
	  	}
	  	else {
	  		throw new SQLException("Parameter " + (i+1) + " is not bound");
	  	}
	
	  	replacedSql.append(sqlFragments[i+1]);
	  }
	  
	  return replacedSql.toString();
	}
  
  /**
   * Clears the current parameter values and NULL markers.
   */
public void clearParameters() throws SQLException
  {
	  inputParamList = new Field[inputParamList.length];
	  nullIndicator = new boolean[nullIndicator.length];
  }

/**
   * Updates are not supported.
   *
   *
   */
 public int executeUpdate() throws AnaUnsupportedException
  {
	 throw new AnaUnsupportedException(
             Messages.getString("AnaJdbcPreparedStatement.UnsupportedFunction"),
             Messages.getString("AnaJdbcStatement.SQLState_FunctionNotSupported")); 
  }
 /**
  * Batches are not supported.
  *
  *
  */
 public void addBatch() throws AnaUnsupportedException
  {
	 throw new AnaUnsupportedException(
             Messages.getString("AnaJdbcPreparedStatement.UnspportedFunction"));   
  }

}
