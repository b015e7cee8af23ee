/*
 * Implements a JDBC Connection over a TcpClientAPI session to a server node, with failover for
 * clustered data sources. The constructor either opens the session directly or, for a cluster,
 * asks the controller nodes for a server through internal_reconnect. update, the Observer
 * callback, marks the heartbeat as down. Later option calls then reconnect first, and on
 * ConnectException they reconnect and retry once. A reconnect walks candidate nodes, records the
 * ones that fail, repoints the DSN and session HOST and PORT values, and replays the recorded
 * session-value statements. Transaction, savepoint and type-map calls do nothing or give fixed
 * answers.
 */
package oracle.bi.jdbc;

import java.io.IOException;
import java.net.ConnectException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.net.SocketFactory;

import oracle.bi.ccs.client.NodeFinder;
import oracle.bi.ccs.client.NodeFinderException;
import oracle.bi.ccs.data.NodeId;
import oracle.bi.jdbcclient.SessionValueMap;
import oracle.bi.jdbcclient.TcpClientAPI;
import oracle.bi.utilityclient.NQSDSN;
import oracle.bi.utilityclient.NQSID;

public class AnaJdbcConnection implements Connection, Observer
{
	/**
	 * connectionState_ starts at 0, CONSTRUCTED, by default; close moves it to CLOSED, and
	 * isClosed tests only for CLOSED.
	 */
	private static final int CONSTRUCTED = 0;
	private static final int OPENED = 1;
	private static final int CLOSED = 2;

	private NQSID sessionID_;
	private TcpClientAPI tcpClientAPI_;
	private NQSDSN nqsDSN_;
	private int connectionState_;
	private SessionValueMap sessionValueMap_;
	/**
	 * SQL strings added by addSetSessionValueStatement, replayed in insertion order after each
	 * successful failover.
	 */
	private ArrayList setSessionValueStmt_;
	private int loginTimeout_;
	private int readTimeout_;
	/**
	 * Set by update and cleared by reconnect before it picks a new node; checked by
	 * heartbeatReconnect before each option call.
	 */
	private boolean isHeartbeatDown_;
	/**
	 * True only during the single retry after a failover, so a second ConnectException becomes an
	 * SQLException and does not start another failover.
	 */
	private boolean isRequestRetry_;
	/**
	 * When true, isHeartbeatDown throws if the heartbeat flag was not set.
	 */
	private boolean isTestingHeartbeat_;
	/**
	 * When true, internal_reconnect leaves the current node out of the failed list, so the finder
	 * may hand it back.
	 */
	private boolean isSingleServerCluster_;
	private static Logger logger = Logger.getLogger(AnaJdbcConnection.class.getName());
	private String url_;
	private String userName_;
	/**
	 * Backing store for the JDBC 4 client-info calls; getClientInfo hands out a clone.
	 */
	private final Properties clientInfo_ = new Properties();


	public String getUrl()  {      return url_;    }
	public String getUserName()  {      return userName_;    }

   
   public AnaJdbcConnection(NQSDSN nqsDSN, String url, String userName, SocketFactory socketFactory, SessionValueMap map, int loginTimeout, int readTimeout) throws IOException, SQLException
   {
   nqsDSN_ = nqsDSN;       
   url_ = url;       
   userName_ = userName;       
   sessionValueMap_ = map;
   // This connection is passed in as the observer, which is how update gets called.
   tcpClientAPI_ = new TcpClientAPI(nqsDSN_, this, loginTimeout, readTimeout);
	tcpClientAPI_.setSocketFactory(socketFactory);
	sessionID_ = tcpClientAPI_.getNqsID();
   setSessionValueStmt_ = new ArrayList();
   // Must be set before internal_reconnect below, which divides it by the reconnect attempt count
   // to get each socket timeout.
   loginTimeout_ = loginTimeout;
   isHeartbeatDown_ = false;
   isRequestRetry_ = false;
   isSingleServerCluster_ = false;	
   isTestingHeartbeat_ = false;
   // A non-clustered DSN opens the session on its configured host right away; a clustered one gets
   // its first node from the controllers.
   if(!nqsDSN_.isClustered())
      tcpClientAPI_.OpenSession(map);
   else
   {
   	try{
      	// This node goes into the failed-node list as the first entry.
      	internal_reconnect(new NodeId(NodeId.NQSERVER, "", ""));
   	}
   	catch(NodeFinderException e){
   		// Finder failures surface as SQLException; IOException from the session open propagates as
   		// declared.
   		throw new SQLException(e.toString());
   	}
   }
}

   
	public NQSID getSessionID()
	{
		return sessionID_;
	}

	public void setSessionID(NQSID sessionID_)
	{
		this.sessionID_ = sessionID_;
	}


	public int getHoldability() throws SQLException
	{
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public int getTransactionIsolation() throws SQLException
	{
		return Connection.TRANSACTION_READ_COMMITTED;
	}


	public void clearWarnings() throws SQLException
	{
	}



	public synchronized void close() throws SQLException
	{
	   try{
	      // Recorded statements and session values are cleared even when the connection is already
	      // closed.
	      setSessionValueStmt_.clear();
	      sessionValueMap_.clear();
	      if(!isClosed())
	      {
	         // If CloseSession throws, the IOException is dropped before the state changes, so
	         // isClosed keeps reporting false.
	         tcpClientAPI_.CloseSession();
	         connectionState_ = CLOSED;
	         tcpClientAPI_ = null;
	      }
	   }
	   catch(IOException e){}
	}


	public void commit() throws SQLException
	{
	}


	public void rollback() throws SQLException
	{
	}


	public boolean getAutoCommit() throws SQLException
	{
		return true;
	}


	public synchronized boolean isClosed() throws SQLException
	{
		return connectionState_ == CLOSED;
	}


	public boolean isReadOnly() throws SQLException
	{
		return true;
	}


	public void setHoldability(int holdability) throws SQLException
	{
	}


	public void setTransactionIsolation(int level) throws SQLException
	{
	}

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
	}


	/**
	 * Returns the catalog of the session.
	 * @return catalog of the connection.
	 * @throws SQLException
	 */
	   public String getCatalog() throws SQLException
	   {
	      // Completes any failover that the heartbeat asked for, so the request goes to a live
	      // session.
	      heartbeatReconnect();

	      try
	      {
	         // setCatalog writes the same option number 5 that is read here.
	         return tcpClientAPI_.GetSessionOption(5);
	      }
	      catch(ConnectException e){
	         // Retry guard, traced: the first ConnectException finds the flag false, reconnects,
	         // sets it and recurses; if the recursive call fails the same way, it throws here, and
	         // the outer catch clears the flag and rethrows.
	         if(isRequestRetry_)
	            throw new SQLException(e.toString());
	         
	         try{
	            // Passes the current session id, so reconnect never skips for a mismatched id; on
	            // a non-clustered DSN it throws IOException, and the caller sees Failover attempt
	            // failed: Data source is not clustered.
	            reconnect(sessionID_);
	         }
	         catch(IOException ex){
	            throw new SQLException(e.toString() + " Failover attempt failed: " + ex.getMessage());
	         }
	         catch(NodeFinderException ex){
	            throw new SQLException(e.toString() + " Failover attempt failed: " + ex.getMessage());
	         }
	         
	         try{
	            isRequestRetry_ = true;
	            String catalog = getCatalog();
	            isRequestRetry_ = false;
	            return catalog;
	         }
	         catch(SQLException ex){
	            // The flag is cleared on both paths, so a later call starts with failover allowed
	            // again.
	            isRequestRetry_ = false;
	            throw ex;
	         }      
	      }
	      catch(IOException e){      
	         // Other I/O errors are not retried.
	         throw new SQLException(e.toString());
	      }
	   }

	
   /**
    * Sets the catalog of the session.
	* @param catalogName catalog name to be set to the session on server.
	* @throws SQLException
	*/

	   public void setCatalog(String catalogName) throws SQLException
	   {
	      heartbeatReconnect();

	      try
	      {
	         // Same retry pattern as getCatalog, with no value to return.
	         tcpClientAPI_.SetSessionOption(5, catalogName);
	      }
	      catch(ConnectException e){
	         if(isRequestRetry_)
	            throw new SQLException(e.toString());
	         
	         try{
	            reconnect(sessionID_);
	         }
	         catch(IOException ex){
	            throw new SQLException(e.toString() + " Failover attempt failed: " + ex.getMessage());
	         }
	         catch(NodeFinderException ex){
	            throw new SQLException(e.toString() + " Failover attempt failed: " + ex.getMessage());
	         }

	         try{
	            isRequestRetry_ = true;
	            setCatalog(catalogName);
	            isRequestRetry_ = false;
	         }
	         catch(SQLException ex){
	            isRequestRetry_ = false;
	            throw ex;
	         }      
	      }
	      catch(IOException e){      
	         throw new SQLException(e.toString());
	      }
	   }
	
	   
	   /**
	    * Generic form of getCatalog for any option number, with the same one-retry failover.
	    */
	   protected String getConnectionOption(int option) throws SQLException
	   {
	      heartbeatReconnect();
	      
	      try
	      {
	         return tcpClientAPI_.GetSessionOption(option);
	      }
	      catch(ConnectException e){
	         if(isRequestRetry_)
	            throw new SQLException(e.toString());
	         
	         try{
	            reconnect(sessionID_);
	         }
	         catch(IOException ex){
	            throw new SQLException(e.toString() + " Failover attempt failed: " + ex.getMessage());
	         }
	         catch(NodeFinderException ex){
	            throw new SQLException(e.toString() + " Failover attempt failed: " + ex.getMessage());
	         }
	         try{
	            isRequestRetry_ = true;
	            String opt = getConnectionOption(option);
	            isRequestRetry_ = false;
	            return opt;
	         }
	         catch(SQLException ex){
	            isRequestRetry_ = false;
	            throw ex;
	         }      
	      }
	      catch(IOException e){
	         throw new SQLException(e.toString());
	      }
	   }

	   public DatabaseMetaData getMetaData() throws SQLException
	{
	      // Builds a new metadata object on each call, backed by this connection.
	      return new AnaJdbcDatabaseMetaData(this);
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return null;
	}

	
	public Savepoint setSavepoint() throws SQLException
	{
		return null;
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
	}


	public void rollback(Savepoint savepoint) throws SQLException
	{
	}


	public Statement createStatement() throws SQLException
	{
	      // Statements keep this tcpClientAPI_ reference; failover repoints the same client object
	      // and does not replace it, so existing statements follow the new node. After close the
	      // field is null.
	      return new AnaJdbcStatement(this, tcpClientAPI_);
	}

	
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		// Only CONCUR_READ_ONLY is accepted; the result set type is passed on as given.
		if(resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("This connection supports only read only concurrency.");
		
	    return new AnaJdbcStatement(this, tcpClientAPI_, resultSetType);
	}


	public Statement createStatement(int resultsetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		if(resultSetHoldability != ResultSet.CLOSE_CURSORS_AT_COMMIT)
			throw new SQLException("This connection supports only CLOSE_CURSORS_AT_COMMIT result set holdability.");
		
		// Holdability is checked here, and the two-argument overload then checks concurrency.
		return createStatement(resultsetType, resultSetConcurrency);
	}


	
	public Map getTypeMap() throws SQLException
	{
		return null;
	}


	public void setTypeMap(Map map) throws SQLException
	{
	}


	public String nativeSQL(String sql) throws SQLException
	{
		// we don't translate for Anajdbc
		return sql;
	}


	public CallableStatement prepareCall(String sql) throws SQLException
	{
        return new AnaJdbcCallableStatement(this, tcpClientAPI_, sql, ResultSet.TYPE_FORWARD_ONLY);
	}


	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
        // Concurrency and holdability are not passed on; only the result set type reaches the
        // statement.
        return new AnaJdbcCallableStatement(this, tcpClientAPI_, sql, resultSetType);
	}


	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
        return new AnaJdbcCallableStatement(this, tcpClientAPI_, sql, resultSetType);
	}


	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
        // Defaults to TYPE_FORWARD_ONLY, the same type the key-ignoring overloads below use.
        return new AnaJdbcPreparedStatement(this, tcpClientAPI_, ResultSet.TYPE_FORWARD_ONLY, sql);
	}


	/**
	 * autoGeneratedKeys is ignored since auto generated keys are not supported anyway.
	 */
	public PreparedStatement prepareStatement(String sql, int automatedGeneratedKey) throws SQLException
	{
        return new AnaJdbcPreparedStatement(this, tcpClientAPI_, ResultSet.TYPE_FORWARD_ONLY, sql);
	}


	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		if(resultSetConcurrency != ResultSet.CONCUR_READ_ONLY)
			throw new SQLException("This connection supports only read only concurrency.");
		
		return new AnaJdbcPreparedStatement(this, tcpClientAPI_, resultSetType, sql);
	}


	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
	{
		if(resultSetHoldability != ResultSet.CLOSE_CURSORS_AT_COMMIT)
			throw new SQLException("This connection supports only CLOSE_CURSORS_AT_COMMIT result set holdability.");

		return prepareStatement(sql, resultSetType, resultSetConcurrency);
	}


	public PreparedStatement prepareStatement(String sql, int[] keysArg) throws SQLException
	{
		// keys are ignored becuze auto generated key is not supported
        return new AnaJdbcPreparedStatement(this, tcpClientAPI_, ResultSet.TYPE_FORWARD_ONLY, sql);
	}


	public Savepoint setSavepoint(String name) throws SQLException
	{
		return null;
	}


	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		// keys are ignored becuze auto generated key is not supported
        return new AnaJdbcPreparedStatement(this, tcpClientAPI_, ResultSet.TYPE_FORWARD_ONLY, sql);
	}

   protected synchronized NQSDSN getNqsDSN()
   {
      return nqsDSN_;
   }

   @Override
   protected void finalize() throws Throwable
   {
      try
      {
         // Closes the session when the object is collected; close skips the server call if the
         // connection is already closed.
         this.close();
      } finally {
         super.finalize();
      }
   }

private NodeId getNodeFromCluster(NQSDSN nqsDSN, NodeId[] failedNodes, SocketFactory factory, int socketTimeout) throws NodeFinderException
   {
		NodeId primaryCCSNode;
		NodeFinder nodeFinder;
		try{
			primaryCCSNode = new NodeId(NodeId.PRIMARY_CONTROLLER, nqsDSN.getPrimaryCCS(), nqsDSN.getPrimaryCCSPort());
			// Controller list: the primary alone when the secondary host is the empty string,
			// otherwise primary then secondary; failedNodes lets the finder skip nodes that were
			// already tried.
			nodeFinder = new NodeFinder(((("".equals(nqsDSN.getSecondaryCCS())))
	   			? new NodeId[]{primaryCCSNode}
           : new NodeId[]{primaryCCSNode,
           					new NodeId(NodeId.SECONDARY_CONTROLLER, nqsDSN.getSecondaryCCS(), nqsDSN.getSecondaryCCSPort())}),
           					failedNodes, nqsDSN.getTenantInfo(), nqsDSN.getRequestType(), factory, socketTimeout);
      }
		catch(NodeFinderException e){
			// Logged here, then rethrown for internal_reconnect to count as a failed attempt.
			logger.warning(e.getMessage());
			throw e;
		}

	   
      return nodeFinder.getNQSNode();   
   }
   
   // Moves this session to another server node of the cluster, if the given id is the current session's.
   protected synchronized void reconnect(NQSID nqsId) throws IOException, NodeFinderException
   {
      // Callers wrap this IOException in an SQLException carrying the failover message.
      if(!nqsDSN_.isClustered()){
    	  throw new IOException("Data source is not clustered.") ;
      }
      
      // A request carrying an older session's serverID_ returns without action, so it cannot start
      // a second failover.
      if(nqsId.serverID_ != sessionID_.serverID_)
    	  return;
      
      //reset the heartbeat flag to allow heartbeat to continue; reset first, so that the statement
      //replaying the session values does not start a second failover
      isHeartbeatDown_ = false;
      // The current machine and port become the first failed node.
      internal_reconnect(new NodeId(NodeId.NQSERVER, nqsDSN_.getMachineName(), nqsDSN_.getServerService()));
   }
      
   /**
    * Each of maxTry attempts asks the finder for a node that is not in the growing failed list. It
    * then opens a session there and replays the session statements, restoring the old host and
    * port whenever an attempt fails.
    */
   private synchronized void internal_reconnect(NodeId node) throws IOException, NodeFinderException
   {
      NodeId badNode = node;
      LinkedList failedNodes = new LinkedList();
      // For a single-server cluster the current node stays eligible, so the finder can return it
      // again.
      if(!isSingleServerCluster_)
         failedNodes.add(badNode);

      // calculate max port # tries and the timeout for each socket connection from the login timeout value passed into the JDBC connection
	  int maxTry = nqsDSN_.getMaxReconnectAttempts();
	  // Example: a loginTimeout_ of 30 and 3 attempts gives 30000 / 3 = 10000 per socket; integer
	  // division truncates, so 10 and 3 give 3333, and a maxTry of 0 throws ArithmeticException.
	  int socketTimeout = (loginTimeout_ * 1000) / maxTry;
	  // Saved so that restore can put the DSN, client and session map back after a failed attempt.
	  String oldHostname = badNode.hostname;
	  String oldPort = badNode.port;
      for(int i = 0; i < maxTry; i++)
      {
  		 NodeId newNode;
         try {
        	 newNode = getNodeFromCluster(nqsDSN_,(NodeId[])failedNodes.toArray(new NodeId[0]), 
    	 								tcpClientAPI_.getSocketFactory(),
    	 								socketTimeout);
         	} catch (NodeFinderException e) {
             //if we run out of retries throw failure, else try again
        	 if(i + 1 == maxTry)
        		 throw e;
        	 // A finder failure adds no node, so the next attempt asks again with the same failed
        	 // list.
        	 continue;
         }
         try{
        	//point the client at the new node and open a session there
         	tcpClientAPI_.updateNqsDSN(newNode.hostname, newNode.port);
         	sessionValueMap_.setSessionValue("HOST", newNode.hostname);
         	sessionValueMap_.setSessionValue("PORT", newNode.port);
         	// HOST and PORT are written into the session map first, because OpenSession sends that
         	// map.
         	tcpClientAPI_.OpenSession(sessionValueMap_);
         }catch(IOException e){
            //set the DSN back to its value before the reconnect
            restore(oldHostname, oldPort);
        	// rethrow the exception if its authentication failure, causing get conn to throw correct login error and no more reconnect attempts
        	if(e.getMessage() != null && e.getMessage().contains("Authentication failed"))
        		throw e;
        	
            //if we run out of retries throw failure, else add this bad node id to failedNodes list
            if(i + 1 == maxTry){
            	throw new IOException("Cluster Error: No active server node found.") ;
            }
            // The node that refused the session is excluded from later finder calls.
            badNode = new NodeId(NodeId.NQSERVER, newNode.hostname, newNode.port);
            failedNodes.add(badNode);
            continue;
         }
         
         try {
            // The DSN is moved only after the session opens, so a failed open leaves nothing extra
            // to undo here.
            nqsDSN_.setMachineName(newNode.hostname);
            nqsDSN_.setServerService(newNode.port);

            reapplyStatements();
            // Success ends the failover; every failure path either retries or throws on the last
            // attempt.
            return;
         } catch (IOException e) {
            //close the session opened on that node, then set the DSN back to its value before the reconnect
            try {
               // Drops the session just opened on the node that could not take the replay; errors
               // while closing are ignored.
               tcpClientAPI_.CloseSession();
            } catch (IOException ex) {}
            restore(oldHostname, oldPort);
            
            //if we run out of retries throw failure, else add this bad node id to failedNodes list
            if(i + 1 == maxTry)
            	throw new IOException("Cluster Error: No active server node found.") ;
            
            // A node whose replay failed is excluded as well.
            badNode = new NodeId(NodeId.NQSERVER, newNode.hostname, newNode.port);
            failedNodes.add(badNode);
         }
      }
   }
   
   /**
    * Resets all four copies of host and port together, so the client, the DSN and the session map
    * agree.
    */
   private void restore(String oldHostname, String oldPort){
       //set the DSN back to its value before the reconnect
       tcpClientAPI_.updateNqsDSN(oldHostname, oldPort);
       nqsDSN_.setMachineName(oldHostname);
       nqsDSN_.setServerService(oldPort);
  	 	sessionValueMap_.setSessionValue("HOST", oldHostname);
  	 	sessionValueMap_.setSessionValue("PORT", oldPort);
   }
   
   private void reapplyStatements() throws IOException
   {
      if(!setSessionValueStmt_.isEmpty())
      {
         try
         {
            // One statement object is reused for every replayed SQL string and closed after each
            // one.
            AnaJdbcStatement statement = new AnaJdbcStatement(this, tcpClientAPI_);
            statement.setIsReapplyStatement();
            Iterator it = setSessionValueStmt_.iterator();
            while(it.hasNext())
            {
               statement.executeQuery((String) it.next());
               statement.close();
            }
         }catch(SQLException e){
            // Turned into IOException so that internal_reconnect treats a replay failure as a
            // failed node.
            throw new IOException(e.getMessage());
         }
      }
   }
   
   public void update(Observable observable, Object arg)
   {
	    synchronized(this)
	    {
	    	// Any notification sets the flag, whatever its arguments; the actual reconnect waits
	    	// for the next option call.
	    	isHeartbeatDown_ = true;
	    	return;
	    }
   }

   protected synchronized void addSetSessionValueStatement(String sql)
   {
      // Duplicates are kept, so the same statement is replayed once for each time it was added.
      setSessionValueStmt_.add(sql);
   }
   
   protected int getLoginTimeout()
   {
	   return loginTimeout_;
   }
   
   protected synchronized boolean isHeartbeatDown() throws SQLException
   {
      // In testing mode, reaching this check without the flag set counts as an error.
      if(isTestingHeartbeat_ && !isHeartbeatDown_)
         throw new SQLException("Heartbeat did not trigger failover.");
      
      return isHeartbeatDown_;
   }
   
   /**
    * Invoke reconnect if there is a previous heartbeat exception.
    * @throws SQLException
    */
   private synchronized void heartbeatReconnect() throws SQLException
   {
      // Reconnects only when the heartbeat flag is set; reconnect clears the flag before it picks
      // a node.
      if(isHeartbeatDown_){
         try{
            reconnect(sessionID_);
         }
         catch(IOException e){
            throw new SQLException("Unable to connect to port " + nqsDSN_.getServerService() + " on machine " + nqsDSN_.getMachineName() + ". Failover attempt failed: " + e.getMessage());
         }
         catch(NodeFinderException e){
            throw new SQLException("Unable to connect to port " + nqsDSN_.getServerService() + " on machine " + nqsDSN_.getMachineName() + ". Failover attempt failed: " + e.getMessage());
         }
      }
   }
   
   
   void setIsSingleServerCluster()
   {
      isSingleServerCluster_ = true;
      // Always throws after setting the flag, so this method never returns normally.
      throw new RuntimeException("this is unsupported anymore 2009/14/08");
   }
   
   void setIsTestingHeartbeat()
   {
      isTestingHeartbeat_ = true;
   }
   
   String getServerMachineName()
   {
      return nqsDSN_.getMachineName();
   }

   /* JDBC 4.0 and 4.1: the server has no large objects, arrays or structs. */
   public Clob createClob() throws SQLException { throw Messages.unsupported(); }
   public Blob createBlob() throws SQLException { throw Messages.unsupported(); }
   public NClob createNClob() throws SQLException { throw Messages.unsupported(); }
   public SQLXML createSQLXML() throws SQLException { throw Messages.unsupported(); }
   public Array createArrayOf(String typeName, Object[] elements) throws SQLException { throw Messages.unsupported(); }
   public Struct createStruct(String typeName, Object[] attributes) throws SQLException { throw Messages.unsupported(); }
   /**
    * The timeout is ignored; this checks local state only and makes no server round trip.
    */
   public boolean isValid(int timeout) throws SQLException { return !isClosed(); }
   public void setClientInfo(String name, String value) { clientInfo_.setProperty(name, value); }
   public void setClientInfo(Properties properties) { clientInfo_.putAll(properties); }
   public String getClientInfo(String name) throws SQLException { return clientInfo_.getProperty(name); }
   /**
    * A clone, so changes made by the caller do not reach the stored properties.
    */
   public Properties getClientInfo() throws SQLException { return (Properties) clientInfo_.clone(); }
   public void setSchema(String schema) throws SQLException { }
   public String getSchema() throws SQLException { return null; }
   /**
    * The executor is ignored; the connection closes on the calling thread.
    */
   public void abort(Executor executor) throws SQLException { close(); }
   public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException { throw Messages.unsupported(); }
   public int getNetworkTimeout() throws SQLException { return 0; }
   /**
    * Lookup is delegated to the shared helper also used by the data source.
    */
   public <T> T unwrap(Class<T> iface) throws SQLException { return DefaultWrapper.unwrap(this, iface); }
   public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }

};
