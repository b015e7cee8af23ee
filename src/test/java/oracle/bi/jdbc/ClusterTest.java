/*
 * Starts two BIServer instances and one ClusterController that lists both of them, then drives the
 * driver through JDBC URLs that name the controller with PRIMARYCCS and PRIMARYCCSPORT. The tests
 * cover node assignment with and without MASTERSERVER, leak checks for node lookups, failure when
 * no controller answers, failover on a stopped node or a missed heartbeat, and the
 * CCSClientImplementation main program. startCluster and stopCluster run around every test, so
 * each test gets a fresh pair of servers even when a test stopped one of them.
 */
package oracle.bi.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import javax.net.SocketFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.bi.ccs.client.CCSClientImplementation;
import oracle.bi.ccs.client.NodeFinder;
import oracle.bi.ccs.data.NodeId;
import standin.BIServer;
import standin.ClusterController;

class ClusterTest
{
  private BIServer first;
  private BIServer second;
  private ClusterController controller;

  @BeforeEach
  void startCluster() throws Exception
  {
    // Port 0 asks for any free port; the tests read back the port that was chosen with getPort.
    first = new BIServer(0, new File("stubs/data"), null, null).start();
    second = new BIServer(0, new File("stubs/data"), null, null).start();
    controller = new ClusterController(0, List.of("localhost:" + first.getPort(), "localhost:" + second.getPort()), null)
        .start();
  }

  @AfterEach
  void stopCluster() throws Exception
  {
    // A test may already have stopped one or both servers. A failing stop is therefore ignored, so
    // the controller below is still stopped.
    for (BIServer server : new BIServer[] { first, second })
    {
      try
      {
        server.stop();
      }
      catch (Exception e)
      {
        // stopped by the test
      }
    }
    controller.stop();
  }

  private Connection connect(String properties) throws SQLException
  {
    // The properties argument is appended after the controller settings, so it must be empty or
    // end with a semicolon.
    return DriverManager.getConnection("jdbc:oraclebi:USER=admin;PASSWORD=admin123;PRIMARYCCS=localhost;PRIMARYCCSPORT="
        + controller.getPort() + ";" + properties);
  }

  private static String query(Connection conn, String sql) throws SQLException
  {
    try (Statement stmt = conn.createStatement())
    {
      ResultSet rs = stmt.executeQuery(sql);
      // Only the first column of the first row is read. The result of next is not checked, so an
      // empty result fails in getString.
      rs.next();
      return rs.getString(1);
    }
  }

  @Test
  void theControllerAssignsTheNode() throws Exception
  {
    try (Connection a = connect(""); Connection b = connect(""))
    {
      // Without MASTERSERVER, two sessions land on different nodes, which DATABASE() tells apart.
      // With MASTERSERVER=YES, both sessions go to the same node.
      assertNotEquals(query(a, "SELECT DATABASE()"), query(b, "SELECT DATABASE()"));
    }
    try (Connection a = connect("MASTERSERVER=YES;"); Connection b = connect("MASTERSERVER=YES;"))
    {
      assertEquals(query(a, "SELECT DATABASE()"), query(b, "SELECT DATABASE()"));
      assertEquals("localhost", ((AnaJdbcConnection) a).getServerMachineName());
    }
  }

  private static long threads(String prefix)
  {
    // Counts live threads whose names start with the prefix, using a snapshot taken from all
    // threads in this JVM.
    return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith(prefix)).count();
  }

  @Test
  void aNodeLookupLeavesNoThreadOrSocketBehind() throws Exception
  {
    NodeId[] controllers = { new NodeId(NodeId.PRIMARY_CONTROLLER, "localhost", String.valueOf(controller.getPort())) };
    // Baselines are taken before the lookups, so threads left by earlier tests do not count
    // against this one.
    long timers = threads("Timer-"), sockets = threads("ClusterController socket");
    for (int i = 0; i < 5; i++)
      new NodeFinder(controllers, new NodeId[0], "", 0, SocketFactory.getDefault(), 5000);
    // Polls up to 50 times at 100 ms, about five seconds, for both counts to fall back to their
    // baselines before the final assertion.
    for (int i = 0; i < 50 && (threads("Timer-") > timers || threads("ClusterController socket") > sockets); i++)
      Thread.sleep(100);
    assertTrue(threads("Timer-") <= timers && threads("ClusterController socket") <= sockets);
  }

  @Test
  void withNoControllerTheConnectionFails() throws Exception
  {
    int closedPort;
    // Binding port 0 and closing the socket at once yields a port number with nothing listening on
    // it.
    try (ServerSocket socket = new ServerSocket(0))
    {
      closedPort = socket.getLocalPort();
    }
    SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(
        "jdbc:oraclebi:USER=admin;PASSWORD=admin123;PRIMARYCCS=localhost;PRIMARYCCSPORT=" + closedPort + ";"));
    assertTrue(e.getMessage().contains("Could not connect to any cluster control node."), e.getMessage());
  }

  @Test
  void aStoppedNodeMovesTheSessionWithItsValues() throws Exception
  {
    try (Connection conn = connect(""))
    {
      String node = query(conn, "SELECT DATABASE()");
      conn.createStatement().executeQuery("call NQSSetSessionValue('Variable WHO=''Carol'';')").close();
      // The node holding the session is found by matching its DATABASE() answer against a direct
      // connection to the first server.
      BIServer holder = query(conn, "SELECT DATABASE()").equals(databaseOf(first)) ? first : second;
      // The call is prepared before the holder stops, so the prepared statement itself must
      // survive the move to the other node.
      CallableStatement call = conn.prepareCall("SELECT NAME FROM EMPLOYEES WHERE ID = ?");
      call.setInt(1, 3);
      holder.stop();
      ResultSet rs = call.executeQuery();
      assertTrue(rs.next());
      assertEquals("Carol", rs.getString(1));
      // The WHO session variable set before the stop still resolves on the new node, which shows
      // that the session values moved with the session.
      assertEquals("3", query(conn, "SELECT ID FROM EMPLOYEES WHERE NAME = @WHO"));
      assertNotEquals(node, query(conn, "SELECT DATABASE()"));

      (holder == first ? second : first).stop();
      // With both nodes down there is nowhere left to move to, and the error names the cluster.
      SQLException e = assertThrows(SQLException.class, () -> query(conn, "SELECT 1"));
      assertTrue(e.getMessage().contains("Cluster Error"), e.getMessage());
    }
  }

  private static String databaseOf(BIServer server) throws SQLException
  {
    try (Connection conn = DriverManager.getConnection(
        "jdbc:oraclebi://localhost:" + server.getPort() + "/USER=admin;PASSWORD=admin123;"))
    {
      return query(conn, "SELECT DATABASE()");
    }
  }

  @Test
  void aMissedHeartbeatFailsOverOnTheNextRequest() throws Exception
  {
    // An interval of 1 with a single allowed miss, so one missed beat marks the connection's
    // heartbeat as down.
    String heartbeat = "HEARTBEATINTERVAL=1;MAXHEARTBEATATTEMPTS=1;";
    try (Connection conn = connect(heartbeat))
    {
      String node = query(conn, "SELECT DATABASE()");
      conn.createStatement().executeQuery("call NQSSetSessionValue('Variable WHO=''Carol'';')").close();
      BIServer holder = node.equals(databaseOf(first)) ? first : second;
      // A second connection goes straight to the holder without a controller, so it has no other
      // node to fail over to.
      try (Connection single = DriverManager.getConnection(
          "jdbc:oraclebi://localhost:" + holder.getPort() + "/USER=admin;PASSWORD=admin123;" + heartbeat))
      {
        holder.stop();
        // Waits up to 100 times 100 ms, about ten seconds, until both connections report the
        // heartbeat down, then sends the next request.
        for (int i = 0; i < 100 && !(((AnaJdbcConnection) conn).isHeartbeatDown() && ((AnaJdbcConnection) single).isHeartbeatDown()); i++)
          Thread.sleep(100);
        assertEquals("3", query(conn, "SELECT ID FROM EMPLOYEES WHERE NAME = @WHO"));
        assertNotEquals(node, query(conn, "SELECT DATABASE()"));
        // The direct connection cannot fail over, so even creating a statement fails with the port
        // it was bound to.
        SQLException e = assertThrows(SQLException.class, single::createStatement);
        assertTrue(e.getMessage().startsWith("Unable to connect to port " + holder.getPort()), e.getMessage());
      }
    }
  }

  @Test
  void theClusterClientProgramPrintsEveryAnswer(@TempDir Path dir) throws Exception
  {
    // A second controller is started on the fixed port 9706 for the client program, which is
    // launched with no arguments.
    ClusterController onDefaultPort = new ClusterController(9706,
        List.of("localhost:" + first.getPort(), "localhost:" + second.getPort()), null).start();
    try
    {
      // The hosts file maps a host name to the loopback address for the child JVM only, through
      // the jdk.net.hosts.file property.
      Path hosts = Files.writeString(dir.resolve("hosts"), "127.0.0.1 ccs-host.example\n");
      Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
          "-Djdk.net.hosts.file=" + hosts, "-cp", System.getProperty("java.class.path"),
          CCSClientImplementation.class.getName()).redirectErrorStream(true).start();
      // All of the output is read before waitFor, so a full output pipe cannot block the child
      // process.
      String output = new String(process.getInputStream().readAllBytes());
      assertEquals(0, process.waitFor());
      assertTrue(output.contains("nodeId=localhost:" + first.getPort() + ", controllingState=Controlling, saRetCode=OK"), output);
      assertTrue(output.contains("nodeId=localhost:" + second.getPort() + ", controllingState=Controlling, saRetCode=OK"), output);
      assertTrue(output.contains("getNQSNodeList: <2:localhost:" + first.getPort()), output);
      assertTrue(output.contains("ccsinfo=pid="), output);
      // The scheduler assignment finds no node, so it comes back with an empty node id and No
      // Nodes Available.
      assertTrue(output.contains("scheduler assignment: nodeId=:, controllingState=Controlling, saRetCode=No Nodes Available"), output);
    }
    finally
    {
      onDefaultPort.stop();
    }
  }
}
