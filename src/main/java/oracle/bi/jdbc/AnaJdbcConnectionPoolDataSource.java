package oracle.bi.jdbc;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;

public class AnaJdbcConnectionPoolDataSource extends AnaJdbcDataSource implements ConnectionPoolDataSource
{
	/**
	 * Both tables map a pooled connection to the millisecond time it entered that table. Only the
	 * free pool's time is checked against maxIdleTime.
	 */
	Hashtable freePool, busyPool;
	int initialPoolSize = 0; // user configurable
	int minPoolSize = 0; // user configurable
	int maxPoolSize = 0; // user configurable
	long maxIdleTime = 100000000; // milliseconds
	long propertyCycle = 0; // user configurable
	
	/**
	 *  initializePool - this is sort of a virtual pooling technique. A connection created reaches the
	 *  pool even at its very first creation. Connections are just "slated" to reach the pool. However,
	 *  initialPoolSize helps to preallocate a few connections to help speed up the creation of more
	 *  connections as the demand rises.
	 */
	private synchronized void initializePool() throws SQLException
	{
		long now = System.currentTimeMillis();
		
		if(initialPoolSize>0)
		{
			for(int i=0; i < initialPoolSize; i++)
			{
				AnaJdbcPooledConnection pc = new AnaJdbcPooledConnection(getConnection());
				pc._credentials = Arrays.asList(getUser(), getPassword());
				pc.addConnectionEventListener(new AnaJdbcConnectionEventListener(this, pc));
				freePool.put(pc, new Long(now)); 
			}
		}
	}

    /**
    *  getPooledConnection. Fetches the connection from the pool. 
    *  Pooling rules:
    *    1) MaxPoolSize defines the maximum number of connections 
    *       allowed
    *    2) MinPoolSize defines the minimum number of connections 
    *       expected 
    */
    public synchronized PooledConnection getPooledConnection() throws SQLException
    {
    	if(freePool.isEmpty() && busyPool.isEmpty()){ // create initial pool (if any)
    		initializePool();
    	}
		// Counted after initializePool runs, so connections it preallocates count toward both
		// maxPoolSize and minPoolSize.
		int totalSize = freePool.size() + busyPool.size();
    	
    	if(maxPoolSize>0) // use MaxPoolSize Metric if provided!
    	{
			// At the maximum only a free connection can be handed out.
			if(totalSize >= maxPoolSize && freePool.isEmpty())
			{
				throw new SQLException("Exceeded maximum pool Size");
			}
    	}
    	
		if(minPoolSize<=totalSize) // at or above the minimum: reuse a free connection, discarding aged ones
		{		
			long now = System.currentTimeMillis();
			
			if(freePool.size()>0)
			{
				Enumeration e = freePool.keys();
				while(e.hasMoreElements())
				{
					AnaJdbcPooledConnection pc = (AnaJdbcPooledConnection) e.nextElement();
					
					// An entry idle longer than maxIdleTime, or opened under other credentials than
					// the current ones, is shut down and the scan goes on. The first other entry is
					// handed out instead, so one call can discard several connections.
					if( ((now - ((Long) freePool.get(pc)).longValue()) > maxIdleTime)
							|| !pc._credentials.equals(Arrays.asList(getUser(), getPassword())) )
					{	// close-out aged connections: destroy this one
						freePool.remove(pc);
						pc.shutdown();
						pc = null;
					}
					else
					{ 	// reuse before maxIdleTime elapses
						System.out.println("REUSING CONNECTION..");
						freePool.remove(pc);
						busyPool.put(pc, new Long(now)); 
						return pc;
					}
				}
			}
		} // if min configured
	
		// Reached when the total is below minPoolSize, or when no free entry passed the idle
		// check. The new connection goes straight to busyPool.
		System.out.println("CREATING CONNECTION PoolSize: "+totalSize);
		AnaJdbcPooledConnection pc = new AnaJdbcPooledConnection(getConnection());               
		pc._credentials = Arrays.asList(getUser(), getPassword());
		pc.addConnectionEventListener(new AnaJdbcConnectionEventListener(this, pc));       
		busyPool.put(pc, new Long(System.currentTimeMillis())); 
		return pc;
   }


    /**
     * The credentials hold for this call only; the data source's own come back afterwards.
     */
    public synchronized PooledConnection getPooledConnection(String user, String password) throws SQLException
    {
        String ownUser = getUser(), ownPassword = getPassword();
        setUser(user);
        setPassword(password);
        try {
            return getPooledConnection();
        } finally {
            setUser(ownUser);
            setPassword(ownPassword);
        }
    }

    /**
     * Read only when both pools are empty, so a change takes effect only after the pools drain.
     */
    public void setInitialPoolSize(int pSize)
    {
        initialPoolSize = pSize;
    }

    public int getInitialPoolSize()
    {
        return initialPoolSize;
    }
    
    public void setPropertyCycle(long pTime)
    {
    	propertyCycle = pTime;
    }

    public long getPropertyCycle()
    {
        return propertyCycle;
    }

	public AnaJdbcConnectionPoolDataSource()
	{
        freePool = new Hashtable();
		busyPool = new Hashtable();
	}

	/**
	 * While the total is below this value, requests always create new connections instead of
	 * reusing free ones. With min 2, one free and one busy gives a total of 2, and 2 <= 2 is true,
	 * so the free one is reused.
	 */
	public void setMinPoolSize(int min)
	{
		minPoolSize = min;
	}

	public int getMinPoolSize()
	{
		return minPoolSize;
	}

	/**
	 * 0 means no limit. With max 3 and three connections busy, the next request throws; with one
	 * of them free, it is handed out.
	 */
	public void setMaxPoolSize(int max)
	{
		maxPoolSize = max;
	}

	public int getMaxPoolSize()
	{
		return maxPoolSize;
	}

	public void setMaxIdleTime(long time)
	{
    	// Takes seconds and stores milliseconds: setMaxIdleTime(300) keeps 300000 and
    	// getMaxIdleTime returns 300. The default of 100000000 ms reads back as 100000.
    	maxIdleTime = time*1000;
	}

	public long getMaxIdleTime()
	{
		return maxIdleTime/1000;
	}

	public synchronized void reuseConnectionPool(AnaJdbcPooledConnection pc)
	{
    		// The fresh timestamp restarts the idle clock, so age is measured from the last
    		// return, not from creation. A connection no longer busy, as one an error removed, is
    		// not put back.
			if (busyPool.remove(pc) == null)
				return;
    		pc.setAvailable(true); 
			freePool.put(pc, new Long(System.currentTimeMillis())); 
	}
	
	/*
	 * This is to handle an SQLException closing 
	 */
	public synchronized void closeConnectionPool(AnaJdbcPooledConnection pc) throws SQLException
	{
			busyPool.remove(pc);
			pc.shutdown();
			pc=null;
	}
}
