package oracle.bi.jdbc;

import java.sql.SQLException;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;

public class AnaJdbcConnectionEventListener implements ConnectionEventListener
{
    AnaJdbcConnectionPoolDataSource _cpds;
    AnaJdbcPooledConnection _pool;

    public AnaJdbcConnectionEventListener(AnaJdbcConnectionPoolDataSource pds, AnaJdbcPooledConnection pool)
    {
        _cpds = pds;
        _pool = pool;
    }

    /**
     * Runs when a proxy closes. The pooled connection moves from the busy pool back to the free
     * pool, and its physical connection stays open.
     */
    public void connectionClosed(ConnectionEvent event) {
       _cpds.reuseConnectionPool(_pool);
    }

    public void connectionErrorOccurred(ConnectionEvent event) {
        // if error in connection, remove it
        try {
          _cpds.closeConnectionPool(_pool);
        } catch (SQLException sqlE) {
         // ignored: the connection is dropped from the pool either way
        }
    }
}
