package oracle.bi.ccs.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;

import oracle.bi.ccs.data.AssignStateEntry;
import oracle.bi.ccs.data.Assignment;
import oracle.bi.ccs.data.CCSInfo;
import oracle.bi.ccs.data.NodeId;
import oracle.bi.rpc.BlobUtil;
import oracle.bi.rpc.MessageResponse;
import oracle.bi.rpc.RpcEndPoint;
import oracle.bi.security.SSL;

/**
 * RPC client for the clustered BI.
 */
public class CCSClientImplementation extends RpcEndPoint implements CCSClient {
  /**
   * This field is static, so one factory is shared by every instance, and setSocketFactory on any
   * instance changes it for all later connects.
   */
  private static SocketFactory socketFactory = SocketFactory.getDefault();

  // We expect the user functions to be at the range of 10000.
  public final static int kGetNQSAssignment                 = 10000; // Message function
  public final static int kGetMasterNQSAssignment           = 10001; // Message function
  public final static int kGetNQSNodeList                   = 10002; // Message function
  public final static int kGetConnectedCCSControllingStatus = 10003; // Message function
  public final static int kGetCCSInfo                       = 10004; // Message function
  public final static int kGetSASchAssignment               = 10005; // Message function
  // Control function calls ...
  public final static int kNQSStatusGatherAll      = 11000; // request status from all registered servers
  public final static int kCCSStatusGatherAll      = 11001; // request status from all registered controllers
  public final static int kNQSStatusGatherOne      = 11002; // request status from one server
  public final static int kCCSStatusGatherOne      = 11003; // request status from a controller
  public final static int kNQSChangeState          = 11004; // change the assignability state of a server
  public final static int kCCSChangeState          = 11005; // change the assignability of a controller
  public final static int kNQSRestart              = 11006; // restart a remote server
  public final static int kCCSInTestMode           = 11007; // set/unset test mode of controller

  public final static int kSASchStatusGaterAll     = 11008; // request status from all schedule servers
  public final static int kSASchStatusGatherOne    = 11009; // request status from one schedule server 
  public final static int kSASchChangeState        = 11010; // change assignability state of schedule server

  /**
   * This marks the highest function code in use, so keep it equal to the last constant when one is
   * added.
   */
  public final static int kEndOfUserFunctions      = kSASchChangeState; 

  @Override
  public void connect(String hostname, int port, int socketTimeout) throws IOException {
    socket = socketFactory.createSocket(hostname, port);
    // A timeout of zero or less leaves the socket's existing read timeout in place.
    if (socketTimeout > 0) {
      socket.setSoTimeout(socketTimeout);
    }
    // SSL is set up before doRpcHandshake so that the handshake runs over the configured SSL
    // socket.
    if (socket instanceof SSLSocket) {
      SSLSocket sslSocket = (SSLSocket) socket;
      SSL.initSSLSocket(sslSocket);
    }
    doRpcHandshake();
  }

  @Override
  public void connect(String hostname, int port) throws IOException {
    // This is the same as the three-argument form, except that no read timeout is set.
    socket = socketFactory.createSocket(hostname, port);
    if (socket instanceof SSLSocket) {
      SSLSocket sslSocket = (SSLSocket) socket;
      SSL.initSSLSocket(sslSocket);
    }
    doRpcHandshake();
  }

  @Override
  public void close() throws IOException {
    if (null != socket) {
      socket.close();
      // The socket is cleared so that a second close does nothing.
      socket = null;
    }
  }

  @Override
  public void setSocketFactory(SocketFactory socketFactory) {
    // This replaces the static factory, so every instance in the process uses it from its next
    // connect on.
    CCSClientImplementation.socketFactory = socketFactory;
  }

  private void resetOutput() throws IOException {
    output.reset();
  }

  /**
   * Figure out the NodeId version which the client and server can both understand.
   *
   * @throws IOException 
   */
  public int negotiateVersion() throws IOException {
    // This sends a master-assignment request with an empty do-not-assign list, and only the shape
    // of the reply is used, to pick the NodeId layout.
    resetOutput();

    NodeId doNotAssignList[] = new NodeId[0];
    DataBlobUtil.toByteVector(output, doNotAssignList);
    callRPC(kGetMasterNQSAssignment);

    // The reply is read only far enough to decide the version, and the rest is left unread.
    int nodeIdVersion = DataBlobUtil.decideNodeIdVersion(input);

    return nodeIdVersion;
  }

  /**
   * getNQSAssignment: Get the best server to assign the session.
   *
   * @param doNotAssignList nodes which should not be assigned
   * @param tenantInfo tenant information which user passed in
   * @param masterRequestType request type sent to the server
   * @return Assignment object which tells the assigned node id and information
   * @throws IOException 
   */
  public Assignment getNQSAssignment(NodeId doNotAssignList[], String tenantInfo, int masterRequestType) throws IOException {
    // Every assignment call costs two round trips: this probe, then the real request.
    int nodeIdVersion = negotiateVersion();

    // This changes the caller's own NodeId objects so they are written in the negotiated layout. A
    // null list throws NullPointerException here.
    for (int i = 0; i < doNotAssignList.length; i++) {
      doNotAssignList[i].setNodeIdVersion(nodeIdVersion);
    }

    resetOutput();
    // The body order is list, tenant string, request type, and it must match what the server
    // reads.
    DataBlobUtil.toByteVector(output, doNotAssignList);
    BlobUtil.toByteVector(output, tenantInfo);
    BlobUtil.toByteVector(output, masterRequestType);
    callRPC(kGetNQSAssignment);

    Assignment assignment = new Assignment();
    assignment.nodeId = new NodeId();
    // Reply fields are read in the order the server writes them, so any change must be made on
    // both sides.
    DataBlobUtil.readObject(input, assignment.nodeId, nodeIdVersion);
    assignment.controllingState = DataBlobUtil.readInt(input);
    assignment.masterAssigned = new Boolean(DataBlobUtil.readBoolean(input));
    assignment.saRetCode = DataBlobUtil.readInt(input);
    assignment.errorMessage = DataBlobUtil.readString(input);
    
    return assignment;
  }

  // Find the master server
  public Assignment getMasterNQSAssignment(NodeId doNotAssignList[]) throws IOException {
    int nodeIdVersion = negotiateVersion();

    for (int i = 0; i < doNotAssignList.length; i++) {
      doNotAssignList[i].setNodeIdVersion(nodeIdVersion);
    }

    resetOutput();
    DataBlobUtil.toByteVector(output, doNotAssignList);
    callRPC(kGetMasterNQSAssignment);

    Assignment assignment = new Assignment();
    assignment.nodeId = new NodeId();
    DataBlobUtil.readObject(input, assignment.nodeId, nodeIdVersion);
    assignment.controllingState = DataBlobUtil.readInt(input);
    assignment.masterAssigned = new Boolean(DataBlobUtil.readBoolean(input));
    assignment.saRetCode = DataBlobUtil.readInt(input);
    assignment.errorMessage = DataBlobUtil.readString(input);
    
    return assignment;
  }

  public Assignment getNQSNodeList() throws IOException {
    int nodeIdVersion = negotiateVersion();
    resetOutput();

    callRPC(kGetNQSNodeList);

    Assignment assignment = new Assignment();
    AssignStateEntry assignStateEntries[] = DataBlobUtil.readAssignStateEntries(input, nodeIdVersion);
    assignment.assignStateEntries = assignStateEntries;
    assignment.saRetCode = DataBlobUtil.readInt(input);
    assignment.errorMessage = DataBlobUtil.readString(input);

    return assignment;
  }


  /**
   * getSASchAssignment: Get the best schedule SA to assign a job
   *
   * @return Assignment object which tells the assigned node id and information
   * @throws IOException 
   */
  public Assignment getSASchAssignment() throws IOException {
    int nodeIdVersion = negotiateVersion();
    resetOutput();

    callRPC(kGetSASchAssignment);

    Assignment assignment = new Assignment();
    assignment.nodeId = new NodeId();
    // Unlike the NQS replies, this one carries no masterAssigned flag.
    DataBlobUtil.readObject(input, assignment.nodeId, nodeIdVersion);
    assignment.controllingState = DataBlobUtil.readInt(input);
    assignment.saRetCode = DataBlobUtil.readInt(input);
    assignment.errorMessage = DataBlobUtil.readString(input);
    
    return assignment;
  }

  // Control functions: each sends an empty request with its message type.
  public void kNQSStatusGatherAll() throws IOException {
    resetOutput();
    callRPC(kNQSStatusGatherAll);
  }
  
  public void kCCSStatusGatherAll() throws IOException {
    resetOutput();
    callRPC(kCCSStatusGatherAll);
  }
  
  public void kNQSStatusGatherOne() throws IOException {
    resetOutput();
    callRPC(kNQSStatusGatherOne);
  }
  
  public void kCCSStatusGatherOne() throws IOException {
    resetOutput();
    callRPC(kCCSStatusGatherOne);
  }
  
  public void kNQSChangeState() throws IOException {
    resetOutput();
    callRPC(kNQSChangeState);
  }
  
  public void kCCSChangeState() throws IOException {
    resetOutput();
    callRPC(kCCSChangeState);
  }
  
  public void kNQSRestart() throws IOException {
    resetOutput();
    callRPC(kNQSRestart);
  }
  
  public void kCCSInTestMode() throws IOException {
    resetOutput();
    callRPC(kCCSInTestMode);
  }
  
  public void kSASchStatusGaterAll() throws IOException {
    resetOutput();
    callRPC(kSASchStatusGaterAll);
  }

  public void kSASchStatusGatherOne() throws IOException {
    resetOutput();
    callRPC(kSASchStatusGatherOne);
  }

  public void kSASchChangeState() throws IOException {
    resetOutput();
    callRPC(kSASchChangeState);
  }

  public CCSInfo getCCSInfo() throws IOException {
    resetOutput();
    callRPC(kGetCCSInfo);

    CCSInfo ccsInfo = new CCSInfo();
    DataBlobUtil.readObject(input, ccsInfo);

    return ccsInfo;
  }

  public Assignment getConnectedCCSControllingStatus() throws IOException {
    resetOutput();
    callRPC(kGetConnectedCCSControllingStatus);

    Assignment assignment = new Assignment();
    // This reply has no NodeId: only the state, the return code and the message are read.
    assignment.controllingState = DataBlobUtil.readInt(input);
    assignment.saRetCode = DataBlobUtil.readInt(input);
    assignment.errorMessage = DataBlobUtil.readString(input);
    
    return assignment;
  }

  /** For testing only: query a fixed CCS host and print the results. */
  public static void main(String[] args) {
    CCSClientImplementation ccsClient = new CCSClientImplementation();

    try {
      ccsClient.connect("ccs-host.example", 9706, 0);
      Assignment a = ccsClient.getNQSAssignment(new NodeId[0], "", 0);
      System.out.println(a);

      a = ccsClient.getNQSAssignment(new NodeId[]{a.nodeId}, "", 0);
      System.out.println(a);

      a = ccsClient.getMasterNQSAssignment(new NodeId[0]);
      System.out.println(a);

      a = ccsClient.getNQSNodeList();
      System.out.println("getNQSNodeList: " + a.assignStateEntries[0].nodeId + " " +
      		                                a.assignStateEntries[0].assignable);

      a = ccsClient.getConnectedCCSControllingStatus();
      System.out.println("getConnectedCCSControllingStatus: " + a);

      CCSInfo ccsInfo = ccsClient.getCCSInfo();
      System.out.println("ccsinfo=" + ccsInfo);

      a = ccsClient.getSASchAssignment();
      System.out.println("scheduler assignment: " + a);

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Whatever is in output becomes the request body, so callers reset and fill output first.
   */
  private MessageResponse callRPC(int messageType) throws IOException {
    byte body[] = output.toByteArray();

    request.messageType = messageType;
    request.setData(body);
    writeRequest();
    readResponse();

    ByteArrayInputStream is = new ByteArrayInputStream(response.getData());
    // status code 3 marks an error reply followed by its message
    if (3 == BlobUtil.readInt(is)) {
      // If the message cannot be read, the IOException is thrown with a null message.
      String errorMessage = null;
      try {
        errorMessage = BlobUtil.readString(is);
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      throw new IOException(errorMessage);
    }

    return response;
  }

}
