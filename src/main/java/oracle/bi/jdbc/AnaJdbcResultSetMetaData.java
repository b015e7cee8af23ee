package oracle.bi.jdbc;

import java.sql.ResultSetMetaData;

public class AnaJdbcResultSetMetaData
     extends AnaJdbcResultSetMetaDataImpl
     implements ResultSetMetaData
{

  public AnaJdbcResultSetMetaData(){
	  super();
  }
  public AnaJdbcResultSetMetaData(AnaJdbcStatement stmt){
	  super(stmt);
  }
}
