/*
 * Declares the calls a client makes to the cluster control service: connect to a host and port,
 * optionally with a socket timeout, choose the socket factory, request a server or scheduler
 * assignment, then close.
 */
package oracle.bi.ccs.client;

import java.io.IOException;

import javax.net.SocketFactory;

import oracle.bi.ccs.data.Assignment;
import oracle.bi.ccs.data.NodeId;

/**
 * Interface to the cluster control service.
 *
 */
public interface CCSClient {
  public void connect(String hostname, int port, int socketTimeout) throws IOException;
  public void connect(String hostname, int port) throws IOException;
  public void close() throws IOException;
  public void setSocketFactory(SocketFactory socketFactory);
  public Assignment getNQSAssignment(NodeId[] doNotAssignList, String tenantInfo, int requestType) throws IOException;
  public Assignment getSASchAssignment() throws IOException;
}
