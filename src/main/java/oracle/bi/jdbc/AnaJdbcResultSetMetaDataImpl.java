package oracle.bi.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import oracle.bi.utilityclient.NQRecordMetaData;

public class AnaJdbcResultSetMetaDataImpl 
{

  private NQRecordMetaData recordMetaData;
  protected AnaJdbcStatement     statement;
  
  
  
  public NQRecordMetaData getNativeMetaData(){
	  return recordMetaData;
  }

  /**
   * Creates an instance without an associated statement.
   */
  public AnaJdbcResultSetMetaDataImpl()
  {
  
  }

  /** 
   * Creates a new instance of <code>AnaJdbcResultSetMetaDataImpl</code>.
   * 
   * @param stmt 
   *   The object's associated statement.
   *   
   *  
   */
  public AnaJdbcResultSetMetaDataImpl(AnaJdbcStatement stmt)
  {
    statement  = stmt;
  }

  void setResultMetaData(NQRecordMetaData metaData){
	  recordMetaData = metaData;
  }
  /*
   * (non-Javadoc)
   * @see java.sql.ResultSetMetaData#getColumnCount()
   */
  public int getColumnCount() throws SQLException
  {
	  return recordMetaData.countField_;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public int getColumnDisplaySize(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  return NQRecordMetaData.getTextLength(desc.dataType_, desc.objectLength_, desc.decmalPrecision_);
  }
  /**
   * Describes the database's SQL data type for a result set column.
   *
   * @param colIndex
   *   The 1-based index of the result column.
   *
   * @return
   *    The SQL data type for the column.
   */
  public int getColumnType(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  return NQRecordMetaData.getSqlTypeFromNQType(desc.dataType_);
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public int getPrecision(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  return desc.decmalPrecision_;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public int getScale(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  return desc.scale_;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public int isNullable(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  if(desc.isNullable_)
	      return ResultSetMetaData.columnNullable;
	  else
	      return ResultSetMetaData.columnNoNulls;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public boolean isAutoIncrement(int colIndex) throws SQLException
  {
	  // The server has no auto-increment columns.
	  return false;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public boolean isCaseSensitive(int colIndex) throws SQLException
  {
	  return false;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public boolean isCurrency(int colIndex) throws SQLException
  {
	  return false;
	  
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public boolean isDefinitelyWritable(int colIndex) throws SQLException
  {
	  return false;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public boolean isReadOnly(int colIndex) throws SQLException
  {
	  return true;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public boolean isSearchable(int colIndex) throws SQLException
  {
	  return false;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public boolean isSigned(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  return NQRecordMetaData.isSigned(desc.dataType_);
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public boolean isWritable(int colIndex) throws SQLException
  {
	  return false;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public String getCatalogName(int colIndex) throws SQLException
  {
	  return statement.getConnection().getCatalog();
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public String getColumnClassName(int colIndex) throws SQLException
  {
	  // The class of what getObject returns, after the field classes that Record picks per type.
	  switch (getColumnType(colIndex))
	  {
	    case Types.BIT:
	    case Types.TINYINT:
	    case Types.BOOLEAN: return Byte.class.getName();
	    case Types.SMALLINT: return Short.class.getName();
	    case Types.INTEGER: return Integer.class.getName();
	    case Types.REAL: return Float.class.getName();
	    case Types.DOUBLE: return Double.class.getName();
	    case Types.BINARY:
	    case Types.VARBINARY:
	    case Types.LONGVARBINARY: return byte[].class.getName();
	    case Types.DATE: return java.sql.Date.class.getName();
	    case Types.TIME: return java.sql.Time.class.getName();
	    case Types.TIMESTAMP: return java.sql.Timestamp.class.getName();
	    default: return String.class.getName();
	  }
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public String getColumnLabel(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  return desc.aliasName_;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public String getColumnName(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  return desc.fieldName_;
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public String getColumnTypeName(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  return NQRecordMetaData.getSqlTypeNameFromNQType(desc.dataType_);
  }
  /**
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public String getSchemaName(int colIndex) throws SQLException
  {
	  return null;
  }
  /**
   * Returns the part of the column name before the first dot, or "" for a name without one,
   * such as an expression's.
   *
   * @param colIndex
   *   The 1-based index of the column in question.
   */
  public String getTableName(int colIndex) throws SQLException
  {
	  NQRecordMetaData.FieldDescriptor desc= recordMetaData.getDesc(colIndex-1);
	  String columnName = desc.fieldName_;
	  String twoPartNames[] = columnName.split("\\.");
	  return twoPartNames.length > 1 ? twoPartNames[0] : "";
  }
}
