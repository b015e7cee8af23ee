/*
 * Queries every cluster control node at once and keeps the first assignment any of them returns.
 * The constructor starts one daemon Timer per node, each running a CCSClientThread right away,
 * then blocks on a semaphore released either by the first task to store an assignment or by the
 * last task to finish. dataReady, nodeAssignment and threadsRemaining are updated under the
 * NodeFinder monitor. Once woken, the constructor cancels the timers and either throws
 * NodeFinderException or keeps the assignment for getNQSNode.
 */
package oracle.bi.ccs.client;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.SocketFactory;

import oracle.bi.ccs.data.Assignment;
import oracle.bi.ccs.data.NodeId;

/**
 * Asks the cluster control nodes in parallel for a server node assignment.
 */
public class NodeFinder {
  private static final Logger LOG = Logger.getLogger(NodeFinder.class.getName());

  /**
   * Starts with no permits; it is released at most twice (first assignment, last finished task)
   * and the constructor takes one permit.
   */
  private final Semaphore dataReadySemaphore = new Semaphore(0);
  private final NodeId doNotAssignList[];
  private final String tenantInfo;
  private int requestType;
  private final SocketFactory factory;

  private Assignment nodeAssignment;
  private boolean dataReady = false;
  /**
   * Counts tasks not yet finished; each task decrements it once, in its finally block.
   */
  private int threadsRemaining;

  public NodeFinder(NodeId clusterNodes[], 
                    NodeId failedNodes[],
                    String tenantServiceInfo,
                    int requestTypeForMasterNode,
                    SocketFactory f,
                    int socketTimeout
                   ) throws NodeFinderException {
    doNotAssignList = failedNodes; 
    tenantInfo = tenantServiceInfo;
    requestType = requestTypeForMasterNode;
    threadsRemaining = clusterNodes.length;
    factory = f;
    Timer[] timers = new Timer[clusterNodes.length];
    for (int i = 0; i < clusterNodes.length; i++) {
      // Daemon timers, so a task still running does not keep the JVM alive.
      Timer timer = timers[i] = new Timer(true);
      // A delay of 0 starts each query at once; a non-numeric port makes parseInt throw
      // NumberFormatException out of the constructor.
      timer.schedule(new CCSClientThread(clusterNodes[i].hostname, Integer.parseInt(clusterNodes[i].port), f, socketTimeout), 0);
    }

    try {
      dataReadySemaphore.acquire();
    }
    catch (InterruptedException e) {
      LOG.warning("JDBC Driver cluster connection attempt interrupted.");
    }
    // Each timer's thread ends once its running query is done; a query not started yet is dropped.
    for (Timer timer : timers) {
      timer.cancel();
    }
    // False when every task ended without storing an assignment, or when the wait was interrupted
    // first.
    if (!dataReady) {
      throw new NodeFinderException("Could not connect to any cluster control node.");
    }
    if (!nodeAssignment.isSuccess()) {
      NodeId nodeId = nodeAssignment.getNodeId();
      // An unsuccessful reply with an empty hostname or port means no server node was assigned;
      // otherwise the reply's error message is reported.
      if (nodeId.hostname.equals("") || nodeId.port.equals("")) {
        throw new NodeFinderException("Cluster Error: No active server node found.");
      }
      else {
        throw new NodeFinderException("Cluster Error: " + nodeAssignment.errorMessage);
      }
    }
  }

  /**
   * Holds a value only after the constructor has returned without throwing.
   */
  public NodeId getNQSNode() {
    return nodeAssignment.getNodeId();
  }

  private class CCSClientThread extends TimerTask {
    private final int ccsPort;
    private final String ccsHost;
    private final SocketFactory factory;
    private final int socketTimeout;

    public CCSClientThread(String ccsServer, int ccsPortNumber, SocketFactory f, int timeout) {
      ccsHost = ccsServer;
      ccsPort = ccsPortNumber;
      factory = f;
      socketTimeout = timeout;
    }

    @Override
    public void run() {
      // Each task has its own client and socket; all tasks pass the same factory f.
      CCSClient client = new CCSClientImplementation();
      if (null != factory) {
        client.setSocketFactory(factory);
      }

      try {
        // Skips connecting when another task has already stored an assignment.
        if (!dataReady) {
          client.connect(ccsHost, ccsPort, socketTimeout);
          Assignment assignment = client.getNQSAssignment(doNotAssignList, tenantInfo, requestType);
          // Checked again under the lock so only the first reply is kept and the semaphore is
          // released once for it.
          synchronized (NodeFinder.this) {
            if (!dataReady) {
              dataReady = true;
              nodeAssignment = assignment;
              dataReadySemaphore.release();
            }
          }
        }
      }
      catch (IOException e) {
        LOG.log(Level.WARNING, "Could not connect to cluster server ("+ccsHost+":"+ccsPort+"): "+e.getMessage());
      }
      finally {
        try {
          client.close();
        }
        catch (IOException e) {
          // the reply, if any, is already read
        }
        // The last task to finish releases the semaphore, which wakes the constructor when no task
        // succeeded; after a success this extra permit stays unused.
        synchronized (NodeFinder.this) {
          threadsRemaining--;
          if (threadsRemaining == 0) {
            dataReadySemaphore.release();
          }
        }
      }
    }
  }
}
