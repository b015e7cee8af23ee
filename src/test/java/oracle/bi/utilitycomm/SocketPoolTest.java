package oracle.bi.utilitycomm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.io.File;
import java.net.ServerSocket;

import javax.net.SocketFactory;

import org.junit.jupiter.api.Test;

import standin.BIServer;

class SocketPoolTest
{
  @Test
  void missesCountInARowReadsWaitTheWholeTimeoutAndAStaleIdleSocketIsReplaced() throws Exception
  {
    BIServer server = new BIServer(0, new File("stubs/data"), null, null).start();
    String live = String.valueOf(server.getPort());
    String dead;
    // Binding port 0 and then closing the socket leaves a port that refuses connections.
    try (ServerSocket socket = new ServerSocket(0))
    {
      dead = String.valueOf(socket.getLocalPort());
    }
    SocketPool4 pool = SocketPool4.get();
    SocketPool4.SocketPoolClient client = pool.new SocketPoolClient(60, 3, 10, 2, 600);
    boolean[] failed = new boolean[1];
    client.addServerFailureObserver((o, arg) -> failed[0] = true);
    SocketPool4.HeartBeatTask beat = pool.new HeartBeatTask(2, new ServerRpcClient4(), client);
    // Opening dead, live, dead, with a heartbeat after each, checks that misses split by a success
    // do not add up to a reported failure.
    for (String port : new String[] { dead, live, dead })
    {
      client.open("localhost", port, SocketFactory.getDefault(), -1);
      beat.run();
    }
    assertFalse(failed[0]);

    client.open("localhost", live, SocketFactory.getDefault(), -1);
    ServerRpcClient4 rpc = client.getFreeRpcClient(5, 12);
    assertEquals(12000, rpc.getReadTimeout());
    rpc.getSocket().close();
    client.returnSocketToPool(rpc);
    assertNotSame(rpc, client.getFreeRpcClient(5, 12));
    client.shutdown();
    server.stop();
  }
}
