/*
 * Exposes the data source implementation as javax.sql.DataSource, adding the driver's shared
 * logger and wrapper checks against this object's own type.
 */
package oracle.bi.jdbc;

import java.sql.SQLException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public class AnaJdbcDataSource extends AnaJdbcDataSourceImpl implements DataSource
{
	public Logger getParentLogger() { return AnaJdbcDriver.LOG; }
	public <T> T unwrap(Class<T> iface) throws SQLException { return DefaultWrapper.unwrap(this, iface); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
