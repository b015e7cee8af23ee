package oracle.bi.jdbc;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * Wraps one physical connection for the pool. Each getConnection call returns a new proxy over
 * that same physical connection, and only shutdown closes it.
 */
public class AnaJdbcPooledConnection implements PooledConnection
{

	boolean _available = true;

	public boolean isAvailable()
	{
		return _available;
	}

	public void setAvailable(boolean available)
	{
		_available = available;
	}

	public AnaJdbcPooledConnection(Connection physicalCon)
	{
		conn = physicalCon;
	}

	public Connection conn = null;

	/** The user and password the physical connection was opened with. */
	List _credentials;

	/**
	 * Every call builds a new proxy. Earlier proxies keep their own closed flag, so each can still
	 * fire events on this object.
	 */
	public Connection getConnection() throws SQLException
	{
		_available = false;
		try
		{
			// The cast requires the physical connection to be an AnaJdbcConnection. Any other
			// Connection fails here with ClassCastException.
			return new AnaJdbcConnectionProxy(this,(AnaJdbcConnection)conn);
		}
		catch(IOException ioE)
		{
			throw new SQLException(ioE.toString());
		}
	}

	public void close() throws SQLException
	{
		_available = true;
		// only marks this connection available again; the physical connection stays open
	}

	public void shutdown() throws SQLException
	{
		_available = false;
		conn.close(); // get rid of the phys conn
	}

    /**
     * Iteration in fireConnectionEvent holds this list's own lock, as iterating a synchronized
     * list requires.
     */
    private List listeners = Collections.synchronizedList(new ArrayList());

    /**
     * Registers an event listener with this PooledConnection object.
     * @param listener - an object that implements the
     *        ConnectionEventListener interface.
     */
    public synchronized void addConnectionEventListener(ConnectionEventListener listener)
    {
        listeners.add(listener);
    }

    /** This method is not supported by this pooled connection
     */
    public void addStatementEventListener(StatementEventListener listener)
    {}

    /**
     * closed=true notifies every listener. closed=false notifies only when the physical connection
     * is null or closed. An SQLException from isClosed or a listener stops the loop and is
     * rethrown as a new SQLException carrying only its text.
     */
    public void fireConnectionEvent(boolean closed, SQLException ex) throws SQLException
    {

        synchronized (listeners)
        {
            if (listeners.size() > 0)
            {
                ConnectionEvent ev = new ConnectionEvent(this, ex);
                Iterator it = listeners.iterator();
                while (it.hasNext())
                {
                    ConnectionEventListener next = (ConnectionEventListener)it.next();
                    if (closed)
                        next.connectionClosed(ev);
                    else
                        try{
                          // report the error only when the physical connection is gone
                          if(conn == null || conn.isClosed())
                          next.connectionErrorOccurred(ev);
                          else
                            continue;
                        }
                        catch(SQLException ex1)
                        {
                          throw new SQLException(ex1.toString());
                        
                        }

                }
            }
        }
    }

    public synchronized void removeConnectionEventListener(ConnectionEventListener listener)
    {
        listeners.remove(listener);
    }

    /** This method is not supported by this pooled connection
     */
    public void removeStatementEventListener(StatementEventListener listener)
    {}
}
