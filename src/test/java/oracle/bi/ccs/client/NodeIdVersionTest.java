/*
 * Builds master assignment replies in memory and checks that DataBlobUtil.decideNodeIdVersion
 * infers the node layout version from the bytes alone. It also checks that a version 3 node reads
 * back through readObject with its fields in the order toString prints them.
 */
package oracle.bi.ccs.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import oracle.bi.ccs.data.NodeId;

class NodeIdVersionTest
{
  /** A master assignment reply with the node in the given layout. */
  private static ByteArrayInputStream reply(int version, String listeningAddress) throws IOException
  {
    NodeId node = new NodeId(NodeId.NQSERVER, "n1", "host1", "9703", listeningAddress, "9701", true);
    node.setNodeIdVersion(version);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    DataBlobUtil.toByteVector(out, node);
    // The fields written after the node make a whole reply, so the version check sees real
    // trailing data after the node.
    DataBlobUtil.toByteVector(out, 0);
    DataBlobUtil.toByteVector(out, true);
    DataBlobUtil.toByteVector(out, 0);
    DataBlobUtil.toByteVector(out, "");
    return new ByteArrayInputStream(out.toByteArray());
  }

  @Test
  void theReplysLayoutGivesTheVersion() throws Exception
  {
    assertEquals(3, DataBlobUtil.decideNodeIdVersion(reply(3, "10.0.0.1")));
    assertEquals(2, DataBlobUtil.decideNodeIdVersion(reply(2, "10.0.0.1")));
    // Version 1 is paired with an empty listening address, the layout that carries none.
    assertEquals(1, DataBlobUtil.decideNodeIdVersion(reply(1, "")));
    // A version 2 layout whose listening address does not parse as an address is rejected with an
    // IOException rather than given a version.
    assertThrows(IOException.class, () -> DataBlobUtil.decideNodeIdVersion(reply(2, "not-an-address")));

    ByteArrayInputStream in = reply(3, "10.0.0.1");
    NodeId read = new NodeId();
    DataBlobUtil.readObject(in, read, 3);
    assertEquals("<2:n1:host1:9703:9701:10.0.0.1:true>", read.toString());
  }
}
