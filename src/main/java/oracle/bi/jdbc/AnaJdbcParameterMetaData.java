/*
 * Adds JDBC's unwrap and isWrapperFor to the inherited parameter lookups so the class satisfies
 * ParameterMetaData.
 */
package oracle.bi.jdbc;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class AnaJdbcParameterMetaData extends AnaJdbcParameterMetaDataImpl implements ParameterMetaData {
	public <T> T unwrap(Class<T> iface) throws SQLException { return DefaultWrapper.unwrap(this, iface); }
	public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }
}
