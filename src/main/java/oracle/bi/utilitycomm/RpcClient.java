package oracle.bi.utilitycomm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.logging.Logger;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;

import oracle.bi.rpc.MessageResponse;
import oracle.bi.rpc.RpcEndPoint;

/**
 * One socket connection per instance. Host, service (the port) and pool key are recorded by open
 * and reused by reopen.
 */
public class RpcClient extends RpcEndPoint {

  private static final Logger logger =
    Logger.getLogger(RpcClient.class.getName());

  /** Socket factory, used by the client to create sockets.
   */
  protected SocketFactory socketFactory =
    SocketFactory.getDefault();

  /** The name of the host (machine).
   */
  private String machineName_;

  /** The name of the service.
   */
  private String serviceName_;

  /** The key of this connection in the pool.
   *
   * @see SocketPool4.SocketPoolClient
   */
  private int key_;

  /** Flag indicates whether this connection is open.
   */
  private boolean bOpen_ = false;

  /**
   * 0 gives Socket.connect no time limit, and socketConnect leaves the read timeout at the
   * socket's existing value.
   */
  private int connectTimeout = 0;
  private int readTimeout = 0;

  /**
   * Both are optional and are used only when a call times out reading.
   */
  private SocketPool4.SocketPoolClient.ServerFailure failure_;
  private SocketPool4.SocketPoolClient socketPoolClent_;

  public void setPool(SocketPool4.SocketPoolClient poolClient){
    socketPoolClent_ = poolClient;
  }

  public void setFailureObjects(Observable o){
    // Throws ClassCastException unless o is a ServerFailure.
    failure_ = (SocketPool4.SocketPoolClient.ServerFailure) o;
  }

  public RpcClient() {
  }

  public RpcClient(int connectTimeout, int readTimeout) {
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
  }

  /** Set the socket factory used by this connection.
   */
  public void setSocketFactory(SocketFactory f)
  {
    // A null factory keeps the current one.
    if (f != null)
    {
      socketFactory = f;
    }
  }

  /** Reset the output buffer, discarding any data written so far.
   */
  public void resetOutput()
  throws IOException
  {
    output.reset();
  }

	public ByteArrayInputStream getInputStream(){
		return input;
	}
 	public void SetOutputStream(ByteArrayOutputStream o){
		output=o;
 	}
  /** Is this object open ?
   */
  public boolean isOpen()
  {
    return bOpen_;
  }

  /** The socket connection has been established, so invoke RPC.
   */
  public MessageResponse callRPC( int methodID )
  throws IOException
  {
	logger.fine("callRPC "+methodID);
    // Sends everything written to output since the last resetOutput.
    byte[] data = output.toByteArray();
    request.messageType = methodID;
    request.setData( data );
		try{
      writeRequest();
      readResponse();
      return response;
		}catch (IOException ex){
            ByteArrayOutputStream out=new ByteArrayOutputStream();
            ex.printStackTrace(new PrintStream(out));
	    String timeout="";
            if (null != socket){
		timeout=	" loginTimeout="+connectTimeout+" socket.getSoTimeout="+socket.getSoTimeout();
	    }
	    logger.warning("IOException callRPC " +methodID+": "+out.toString()+timeout);

	    // Compares the exact class, so subclasses of SocketTimeoutException do not broadcast
	    // failure or shut down the pool.
	    if (ex.getClass() == SocketTimeoutException.class) {
	      if (failure_ != null) failure_.broadcastServerFailure();
	      if (socketPoolClent_ != null) socketPoolClent_.shutdown();
	    }
	    // The connection is closed before the rethrow, so the caller must reopen it before the
	    // next call.
	    close();
			throw ex;
		}
  }

  /** Get the key of this connection in the pool.
   */
  public int getKey()
  {
    return key_;
  }

  /** Get the name of the machine that corresponds to this connection.
   */
  public String getMachineName()
  {
    return machineName_;
  }

  /** Get the name of the service associated with this connection.
   */
  public String getServiceName()
  {
    return serviceName_;
  }

  protected void socketConnect() throws IOException{
      // initialize port to a reasonable default.
      int port = 9703;

      // The service name is the port and must be a decimal number; otherwise NumberFormatException
      // is thrown.
      port = Integer.parseInt(serviceName_);

      //
      // create the socket, using the socket factory.
      //
      socket = socketFactory.createSocket();

      // connect
      InetSocketAddress socketAddr = new InetSocketAddress(machineName_,
                                                               port);
	
    logger.fine("socketConnect "+socketAddr.toString() + " connectTimeout="+connectTimeout);
	  socket.connect(socketAddr,connectTimeout);
	 // setSoTimeout rejects negative values; 0 or less keeps the socket's current read timeout.
	 if (readTimeout >0) {
    	socket.setSoTimeout(readTimeout);
	 }
	  
     try
      {
       // Disables Nagle so small request frames are sent at once; if this fails, the connection
       // still works.
       socket.setTcpNoDelay(true);
      }
       catch(IOException e)
      {
	// could not set TCP_NODELAY - ignore this exception
      }
          // Restrict the enabled protocols of an SSL socket
      if( socket instanceof SSLSocket )
      {
        SSLSocket sslSocket = (SSLSocket)socket;

        sslSocket.setEnabledProtocols( tlsProtocols( sslSocket.getEnabledProtocols() ) );

        // Handshaking here makes TLS errors surface during open instead of on the first write.
        sslSocket.startHandshake();
      }
  }

  /**
   * Keeps protocols whose names start with "TLS", in their order. {"SSLv3","TLSv1","TLSv1.2"}
   * gives {"TLSv1","TLSv1.2"}.
   */
  private static String[] tlsProtocols(String[] protocols)
  {
    List<String> result = new ArrayList<String>();
    for (String p : protocols)
    {
      if (p.startsWith("TLS"))
      {
        result.add(p);
      }
    }
    return result.toArray(new String[result.size()]);
  }

  private void internal_open()
  throws IOException
  {
    socketConnect();
    doRpcHandshake();
    // Marked open only after both the connect and the RPC handshake succeed.
    bOpen_ = true;
  }

public   void reopen()
 throws IOException{
	close();
        internal_open();
  }
 public void  open(String hostname, String service, SocketFactory f,  int k )
           throws IOException{

    machineName_ = hostname;
    serviceName_ = service;
    setSocketFactory( f );
    key_ = k;
    internal_open();
 }
 
public void close()
  {
    // A socket can exist while bOpen_ is false (for example after a failed handshake), so either
    // condition leads to closing it.
    if( bOpen_ || (socket != null) )
    {
      try
      {
	         socket.close();
      }
      catch(IOException e)
      {
        // ignore
      }
      bOpen_ = false;
    }
  }


	public int getConnectTimeout(){return connectTimeout;}
	public void setConnectTimeout(int connectTimeout_){connectTimeout=connectTimeout_;}
    
	public int getReadTimeout(){return readTimeout;}
	public void setReadTimeout(int readTimeout){
    	this.readTimeout = readTimeout;
    	// Applies to a live socket immediately; otherwise it takes effect at the next connect.
    	if (null != socket) {
       		try {
       			logger.fine("readTimeout="+readTimeout);
       			socket.setSoTimeout(readTimeout);
       		} catch (Exception e) {
       			//ignore
       			logger.info(e.getMessage());
       		}
       	}
       }


}
