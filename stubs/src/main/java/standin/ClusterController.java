package standin;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ServerSocketFactory;

import oracle.bi.ccs.client.DataBlobUtil;
import oracle.bi.ccs.data.NodeId;
import oracle.bi.rpc.BlobUtil;

/**
 * Stand-in for the cluster controller: it assigns sessions to the BI server nodes it was started
 * with (the first is the master), as CCSClientImplementation asks (see shared DESIGN.md). Requests
 * for any node go round the nodes in turn; nodes in the request's do-not-assign list are skipped.
 *
 * Usage: ClusterController port host:port... [-scheduler host:port]
 */
public class ClusterController extends RpcServer
{
  private final List<NodeId> nodes = new ArrayList<NodeId>();
  private final NodeId scheduler;
  private int next;

  public ClusterController(int port, List<String> serverNodes, String schedulerNode) throws Exception
  {
    super(ServerSocketFactory.getDefault(), port);
    // The node list reply starts with the count, and a reply starting with 3 reads as an error.
    if (serverNodes.isEmpty() || serverNodes.size() == 3)
      throw new IllegalArgumentException("The controller takes one, two or more than three nodes.");
    for (String node : serverNodes)
      nodes.add(node(NodeId.NQSERVER, node, nodes.isEmpty()));
    scheduler = schedulerNode == null ? null : node(NodeId.SCHEDULER, schedulerNode, false);
  }

  private static NodeId node(int type, String hostAndPort, boolean master)
  {
    String[] parts = hostAndPort.split(":");
    return new NodeId(type, parts[0] + ":" + parts[1], parts[0], parts[1], "", "", master);
  }

  private static NodeId none()
  {
    return new NodeId(NodeId.NQSERVER, "", "", "", "", "", false);
  }

  public ClusterController start()
  {
    super.start();
    return this;
  }

  /**
   * The node for a request type (0 any, 1 master preferred, 2 master only), or null when every
   * fitting node is in the do-not-assign list.
   */
  private synchronized NodeId assign(NodeId[] doNotAssign, int requestType)
  {
    List<NodeId> free = new ArrayList<NodeId>();
    for (NodeId node : nodes)
    {
      boolean excluded = false;
      for (NodeId failed : doNotAssign)
        excluded |= node.hostname.equalsIgnoreCase(failed.hostname) && node.port.equals(failed.port);
      if (!excluded)
        free.add(node);
    }
    if (requestType != 0 && !free.isEmpty() && free.get(0).isMaster)
      return free.get(0);
    if (requestType == 2 || free.isEmpty())
      return null;
    return free.get(next++ % free.size());
  }

  private static NodeId[] readNodes(InputStream in) throws Exception
  {
    NodeId[] list = new NodeId[BlobUtil.readInt(in)];
    for (int i = 0; i < list.length; i++)
    {
      list[i] = new NodeId();
      DataBlobUtil.readObject(in, list[i], 3);
    }
    return list;
  }

  /**
   * A NodeId, the controlling state, the master flag if asked for, the return code (2 when no node
   * is left) and its message.
   */
  private static void writeAssignment(OutputStream out, NodeId node, boolean withMasterFlag) throws Exception
  {
    DataBlobUtil.toByteVector(out, node == null ? none() : node);
    BlobUtil.toByteVector(out, 0);
    if (withMasterFlag)
      BlobUtil.toByteVector(out, node != null && node.isMaster);
    BlobUtil.toByteVector(out, node == null ? 2 : 0);
    BlobUtil.toByteVector(out, node == null ? "No nodes available" : "");
  }

  void answer(int method, InputStream in, OutputStream out) throws Exception
  {
    switch (method)
    {
      case 10000:
      {
        NodeId[] doNotAssign = readNodes(in);
        BlobUtil.readString(in);
        writeAssignment(out, assign(doNotAssign, BlobUtil.readInt(in)), true);
        return;
      }
      case 10001:
        writeAssignment(out, assign(readNodes(in), 2), true);
        return;
      case 10002:
        BlobUtil.toByteVector(out, nodes.size());
        for (NodeId node : nodes)
        {
          DataBlobUtil.toByteVector(out, node);
          BlobUtil.toByteVector(out, true);
        }
        BlobUtil.toByteVector(out, 0);
        BlobUtil.toByteVector(out, "");
        return;
      case 10003:
        BlobUtil.toByteVector(out, 0);
        BlobUtil.toByteVector(out, 0);
        BlobUtil.toByteVector(out, "");
        return;
      case 10004:
        BlobUtil.toByteVector(out, (int) ProcessHandle.current().pid());
        BlobUtil.toByteVector(out, (int) Thread.currentThread().getId());
        return;
      case 10005:
        writeAssignment(out, scheduler, false);
        return;
      default:
        if (method < 11000 || method > 11010)
          throw new Exception("Unknown method " + method);
        BlobUtil.toByteVector(out, 0);
    }
  }

  public static void main(String[] args) throws Exception
  {
    List<String> serverNodes = new ArrayList<String>();
    String schedulerNode = null;
    for (int i = 1; i < args.length; i++)
    {
      if (args[i].equals("-scheduler") && i + 1 < args.length)
        schedulerNode = args[++i];
      else
        serverNodes.add(args[i]);
    }
    if (args.length < 2)
    {
      System.err.println("Usage: ClusterController port host:port... [-scheduler host:port]");
      return;
    }
    ClusterController controller = new ClusterController(Integer.parseInt(args[0]), serverNodes, schedulerNode).start();
    System.out.println("Cluster controller stand-in listening on port " + controller.getPort());
    Thread.currentThread().join();
  }
}
