package oracle.bi.jdbc;

import javax.sql.DataSource;

/**
 * Adds the javax.sql.DataSource interface to AnaJdbcDataSourceImpl without changing its behaviour.
 */
public class AnaJdbcDataSource extends AnaJdbcDataSourceImpl implements DataSource
{
}
