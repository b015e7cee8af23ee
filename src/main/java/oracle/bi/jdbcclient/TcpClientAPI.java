/*
 * Makes each BI server call one RPC: the method builds a payload of ints and strings with
 * BlobUtil, call sends it under a method id through a pooled client for the current node, and the
 * method reads its answer from the reply. OpenSession must come first, since it fills the session
 * ID that later session calls send. OpenRequest must come before the request calls, since it sets
 * the request ID they all send. The last reply is kept in input_ so that callers can go on reading
 * from it after a method returns. updateNqsDSN and call share the object's lock, so a change of
 * node never lands in the middle of a call.
 */
package oracle.bi.jdbcclient;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Observer;

import javax.net.SocketFactory;

import oracle.bi.rpc.BlobUtil;
import oracle.bi.utilityclient.NQRecordMetaData;
import oracle.bi.utilityclient.NQSDSN;
import oracle.bi.utilityclient.NQSID;
import oracle.bi.utilitycomm.ServerRpcClient4;
import oracle.bi.utilitycomm.SocketPool4;

/**
 * The BI server's calls for one connection: its session, and the request its statements work on.
 * Each call borrows an RPC client from the socket pool of the current node and returns it after
 * the reply is read.
 */
public class TcpClientAPI
{
  /**
   * Method ids passed to callRPC; each selects the server routine its payload is meant for.
   */
  private static final int OPEN_SESSION = 1000;
  private static final int CLOSE_SESSION = 1001;
  private static final int GET_SESSION_OPTION = 1002;
  private static final int SET_SESSION_OPTION = 1003;
  private static final int OPEN_REQUEST = 1010;
  private static final int SET_REQUEST_OPTION = 1011;
  private static final int PREPARE_QUERY = 1012;
  private static final int PREPARE_PROCEDURE = 1013;
  private static final int DESCRIBE_OUTPUT_FIELDS = 1014;
  private static final int DESCRIBE_INPUT_PARAMETERS = 1015;
  private static final int EXECUTE = 1016;
  private static final int FETCH = 1017;
  private static final int CLOSE_REQUEST_CURSOR = 1018;
  private static final int CLOSE_REQUEST = 1019;

  private final NQSDSN nqsDSN_;
  private final Observer observer_;
  /**
   * Both timeouts are handed to the pool on every call; this class does no timing of its own.
   */
  private final int loginTimeout_;
  private final int readTimeout_;
  /**
   * Plain sockets by default; setSocketFactory can swap in another, such as a TLS factory from
   * SSL.getSocketFactory.
   */
  private SocketFactory socketFactory_ = SocketFactory.getDefault();
  /** The node the calls go to; the DSN follows it only once a session is open there. */
  private String machineName_;
  private String serverService_;
  private final NQSID nqsID_ = new NQSID();
  /**
   * Zero until OpenRequest stores the server's reply; every request call sends this value.
   */
  private int requestID_;
  private ByteArrayInputStream input_;

  public TcpClientAPI(NQSDSN nqsDSN, Observer observer, int loginTimeout, int readTimeout)
  {
    nqsDSN_ = nqsDSN;
    observer_ = observer;
    loginTimeout_ = loginTimeout;
    readTimeout_ = readTimeout;
    machineName_ = nqsDSN.getMachineName();
    serverService_ = nqsDSN.getServerService();
  }

  public void setSocketFactory(SocketFactory factory)
  {
    // A null factory is ignored, so the current one stays.
    if (factory != null)
      socketFactory_ = factory;
  }

  public SocketFactory getSocketFactory()
  {
    return socketFactory_;
  }

  public NQSID getNqsID()
  {
    return nqsID_;
  }

  public synchronized void updateNqsDSN(String machineName, String serverService)
  {
    // Later calls go to the new node and service; since the pool key is built from them, those
    // calls draw clients from a different pool.
    machineName_ = machineName;
    serverService_ = serverService;
  }

  /**
   * The reply of the last call, positioned after what the call itself read.
   */
  public ByteArrayInputStream getInputStream()
  {
    return input_;
  }

  /**
   * Sends one request to the current node and keeps its reply as the input stream.
   */
  private synchronized ByteArrayInputStream call(int methodId, ByteArrayOutputStream payload) throws IOException
  {
    SocketPool4 pool = SocketPool4.get();
    // Sockets made by different factories (plain, or TLS with other stores) never share a pool.
    int key = (machineName_ + ":" + serverService_ + ":" + System.identityHashCode(socketFactory_)).hashCode();
    // The pool limits are read from the DSN afresh on every call.
    ServerRpcClient4 client = pool.getFreeRpcClient(machineName_, serverService_, socketFactory_, key,
        nqsDSN_.getRpcClientExpirationTime(), nqsDSN_.getMaxRpcClientCreateAttempts(),
        nqsDSN_.getMaxRpcClientCount(), nqsDSN_.getMaxHeartbeatAttempts(), nqsDSN_.getHeartbeatInterval(),
        loginTimeout_, readTimeout_);
    try
    {
      // Registers the connection's observer under this pool key on each call, so it hears of a
      // failure of the node the call used.
      pool.addServerFailureObserver(key, observer_);
      client.SetOutputStream(payload);
      client.callRPC(methodId);
      // The reply is taken before the client goes back to the pool, so it can still be read after
      // the call.
      input_ = client.getInputStream();
      return input_;
    }
    finally
    {
      // Runs even when callRPC throws, so a failed call does not keep a pooled client.
      pool.returnSocketToPool(client);
    }
  }

  private ByteArrayOutputStream sessionPayload() throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Session calls start with the session ID from the last OpenSession.
    BlobUtil.toByteVector(out, nqsID_.sessionID_);
    return out;
  }

  private ByteArrayOutputStream requestPayload() throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Request calls start with the request ID from the last OpenRequest.
    BlobUtil.toByteVector(out, requestID_);
    return out;
  }

  public void OpenSession(SessionValueMap map) throws IOException
  {
    // Iterates a copy taken under the map's lock, so concurrent setSessionValue calls cannot
    // disturb the count or the order written; two values give count 2, then name1, value1, name2,
    // value2.
    Map<String, String> values = map.copy();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    BlobUtil.toByteVector(out, values.size());
    for (Map.Entry<String, String> value : values.entrySet())
    {
      BlobUtil.toByteVector(out, value.getKey());
      BlobUtil.toByteVector(out, value.getValue());
    }
    ByteArrayInputStream in = call(OPEN_SESSION, out);
    // The reply holds the server ID first, then the session ID; reading them in another order
    // would swap them.
    nqsID_.serverID_ = BlobUtil.readInt(in);
    nqsID_.sessionID_ = BlobUtil.readInt(in);
  }

  public void CloseSession() throws IOException
  {
    call(CLOSE_SESSION, sessionPayload());
  }

  public String GetSessionOption(int option) throws IOException
  {
    ByteArrayOutputStream out = sessionPayload();
    BlobUtil.toByteVector(out, option);
    return BlobUtil.readString(call(GET_SESSION_OPTION, out));
  }

  public void SetSessionOption(int option, String value) throws IOException
  {
    ByteArrayOutputStream out = sessionPayload();
    BlobUtil.toByteVector(out, option);
    BlobUtil.toByteVector(out, value);
    call(SET_SESSION_OPTION, out);
  }

  public void OpenRequest(NQSID nqsID) throws IOException
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Sends the session ID of the NQSID passed in, not that of this object's own nqsID_.
    BlobUtil.toByteVector(out, nqsID.sessionID_);
    requestID_ = BlobUtil.readInt(call(OPEN_REQUEST, out));
  }

  public void SetRequestOption(int option, int value) throws IOException
  {
    ByteArrayOutputStream out = requestPayload();
    BlobUtil.toByteVector(out, option);
    BlobUtil.toByteVector(out, value);
    call(SET_REQUEST_OPTION, out);
  }

  /**
   * @return the counts of output fields and input parameters
   */
  public int[] PrepareQuery(String sql) throws IOException
  {
    ByteArrayOutputStream out = requestPayload();
    BlobUtil.toByteVector(out, sql);
    return BlobUtil.readIntArray(call(PREPARE_QUERY, out));
  }

  public int[] PrepareProcedure(int procedureId) throws IOException
  {
    ByteArrayOutputStream out = requestPayload();
    BlobUtil.toByteVector(out, procedureId);
    return BlobUtil.readIntArray(call(PREPARE_PROCEDURE, out));
  }

  public void DescribeOutputFields(NQRecordMetaData metadata) throws IOException
  {
    metadata.readDescription(call(DESCRIBE_OUTPUT_FIELDS, requestPayload()));
  }

  public void DescribeInputParameters(NQRecordMetaData metadata) throws IOException
  {
    metadata.readDescription(call(DESCRIBE_INPUT_PARAMETERS, requestPayload()));
  }

  /**
   * @return the server's status, 0 when the request ran
   */
  public int Execute(byte[] record, int recordSize) throws IOException
  {
    ByteArrayOutputStream out = requestPayload();
    BlobUtil.toByteVector(out, recordSize);
    // The length is sent before the bytes; a null record sends a length of 0.
    BlobUtil.toByteVector(out, record == null ? 0 : record.length);
    BlobUtil.toByteVector(out, record);
    return BlobUtil.readInt(call(EXECUTE, out));
  }

  /**
   * @return the number of record bytes that follow in getInputStream, 0 when no rows are left
   */
  public int Fetch(int maxBytes, int direction, int cursor) throws IOException
  {
    ByteArrayOutputStream out = requestPayload();
    BlobUtil.toByteVector(out, maxBytes);
    BlobUtil.toByteVector(out, direction);
    BlobUtil.toByteVector(out, cursor);
    // Only the count is read here; the record bytes stay unread in the kept reply for the caller.
    return BlobUtil.readInt(call(FETCH, out));
  }

  public void CloseRequestCursor(boolean cancel) throws IOException
  {
    ByteArrayOutputStream out = requestPayload();
    BlobUtil.toByteVector(out, cancel);
    call(CLOSE_REQUEST_CURSOR, out);
  }

  public void CloseRequest() throws IOException
  {
    call(CLOSE_REQUEST, requestPayload());
  }
}
