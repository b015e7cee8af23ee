/*
 * Exposes the base metadata class through java.sql.ResultSetMetaData and adds the wrapper methods;
 * the constructor taking a statement stores it for getCatalogName.
 */
package oracle.bi.jdbc;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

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
  public <T> T unwrap(Class<T> iface) throws SQLException { return DefaultWrapper.unwrap(this, iface); }
  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
