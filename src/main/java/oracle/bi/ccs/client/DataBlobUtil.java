/*
 * Serializes and parses the composite records of the cluster control protocol on top of the
 * inherited primitive readers and writers. NodeId records come in three layouts, and each NodeId
 * write or read dispatches on the record's nodeIdVersion. decideNodeIdVersion inspects the start
 * of a reply to pick the layout the server uses, and that version is then passed to the NodeId and
 * AssignStateEntry readers.
 */
package oracle.bi.ccs.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import oracle.bi.ccs.data.AssignStateEntry;
import oracle.bi.ccs.data.NodeId;
import oracle.bi.rpc.BlobUtil;

/**
 * Extension of BlobUtil to include handling of composite types.
 */
public class DataBlobUtil extends BlobUtil {

  /**
   * Any version other than 1 or 2 is written in the version 3 layout.
   */
  public static void toByteVector(OutputStream os, NodeId n) throws IOException {
    switch (n.nodeIdVersion) {
    case 1:
      toByteVectorNodeIdVer1(os, n);
      break;
    case 2:
      toByteVectorNodeIdVer2(os, n);
      break;
    case 3:
      toByteVectorNodeIdVer3(os, n);
      break;
    default:
      toByteVectorNodeIdVer3(os, n);
      break;
    }
  }

  public static void toByteVector(OutputStream os, NodeId array[]) throws IOException {
    // A null array writes nothing, not even a count; an empty array writes a count of 0.
    if (null != array) {
      BlobUtil.toByteVector(os, array.length);
      for (int i = 0; i < array.length; i++) {
        toByteVector(os, array[i]);
      }
    }
  }

  /**
   * Version 1 carries only hostname and port; version 2 appends the listening address.
   */
  public static void toByteVectorNodeIdVer1(OutputStream os, NodeId n) throws IOException {
    toByteVector(os, n.hostname);
    toByteVector(os, n.port);
  }
  public static void toByteVectorNodeIdVer2(OutputStream os, NodeId n) throws IOException {
    toByteVector(os, n.hostname);
    toByteVector(os, n.port);
    toByteVector(os, n.listeningAddress);
  }
  public static void toByteVectorNodeIdVer3(OutputStream os, NodeId n) throws IOException {
    // Version 3 opens with a -1 marker, which decideNodeIdVersion tests to tell this layout from
    // the older ones, whose first field is the hostname string.
    toByteVector(os, -1);
    toByteVector(os, n.hostname);
    toByteVector(os, n.port);
    toByteVector(os, n.listeningAddress);
    toByteVector(os, n.type);
    toByteVector(os, n.id);
    toByteVector(os, n.monitorPort);
    toByteVector(os, n.isMaster);
  }

  /**
   * Sets the version first because the reader dispatches on it.
   */
  public static void readObject(InputStream is, NodeId n, int ver) throws IOException {
    n.setNodeIdVersion(ver);
    readObject(is, n);
  }

  /** Look inside a NodeId from the serializer. */
  public static void readObject(InputStream is, NodeId n) throws IOException {
    switch (n.nodeIdVersion) {
    case 1:
      readObjectNodeIdVer1(is, n);
      break;
    case 2:
      readObjectNodeIdVer2(is, n);
      break;
    case 3:
      readObjectNodeIdVer3(is, n);
      break;
    default: readObjectNodeIdVer3(is, n);
    }
  }

  public static boolean isIPAddress(String IPString) {
    String [] numbers = IPString.split("\\.");
    if (numbers.length != 4) {
      return false;
    }

    boolean bIsIP = true;
    for (int i = 0; i < numbers.length; i++) {
      int num;
      try {
        num = Integer.parseInt(numbers[i]);
        if (num > 255 || num < 0) {
          bIsIP = false;
        }
      }
      catch(NumberFormatException ne) {
        return false;
      }
    }

    return bIsIP;
  }

  /**
   * Returns -1 unless more than 4 bytes are available and at least 2*size bytes follow the size
   * prefix; otherwise returns 4 + 2*size, so a size of 5 gives 14. Mark and reset restore the
   * position in both cases, so the stream must support them.
   */
  public static int hasString(InputStream is) throws IOException {
    // Look ahead: does this input stream have a whole string queued on it?
    if (is.available() <=4) {
      return -1; // No
    }
    is.mark(4);
    int size = readInt(is) ;
    if (is.available() < 2*size) {
      is.reset();
      return -1; // No
    }
    else {
      is.reset();
      return 4 + 2*size;
    }
  }
  
  /** return 1 (version 1), 2 (version 2), 3 (version 3) */
  public static int decideNodeIdVersion(InputStream is) throws IOException {
    // Marks before reading the first int so the stream can be rewound when that int is not the
    // version 3 marker.
    is.mark(4);
    int flag = BlobUtil.readInt(is);
    int version;
    if (flag == -1) {
      version = 3;
    }
    else {
      // Older layouts start with the hostname string; after skipping hostname and port, the next
      // int is either the length of a version 2 listening address or, in version 1, the first int
      // that follows the node id in the reply.
      is.reset();
      // skip hostname and port
      BlobUtil.readString(is);
      BlobUtil.readString(is);
      is.mark(4);
      int stringSize = BlobUtil.readInt(is);
      // A positive size that fits the remaining bytes is read as the address, and anything but a
      // dotted IPv4 address means the two sides disagree on the layout.
      if (stringSize > 0 && stringSize < is.available()) {
        is.reset();
        String address = BlobUtil.readString(is);
        if (!isIPAddress(address)) { // if it is string but not ip address, server client type mismatch
          throw new IOException("server client mismatch");
        }
        version = 2;
      }
      else if (stringSize == 0) {
        BlobUtil.readBoolean(is);
        BlobUtil.readInt(is);
        int errorMessageSize = BlobUtil.readInt(is);
        if (is.available() == errorMessageSize) {
          version = 1;
        }
        else {
          version = 2;
        }
      }
      else {
        // A negative size, or one at least as large as the bytes available, fits no known layout.
        throw new IOException("server client mismatch");
      }
    }
    return version;
  }

  /** Look inside a version 1 NodeId */
  public static void readObjectNodeIdVer1(InputStream is, NodeId n) throws IOException {
    n.hostname = readString(is);
    n.port = readString(is);
    // Fields absent from the older layouts get fixed defaults: type 1, id "N/A", empty strings and
    // not master.
    n.listeningAddress = "";
    n.type = 1;
    n.id = "N/A";
    n.monitorPort = "";
    n.isMaster = false;
  }
  public static void readObjectNodeIdVer2(InputStream is, NodeId n) throws IOException {
    n.hostname = readString(is);
    n.port = readString(is);
    n.listeningAddress = readString(is);
    n.type = 1;
    n.id = "N/A";
    n.monitorPort = "";
    n.isMaster = false;
  }
  public static void readObjectNodeIdVer3(InputStream is, NodeId n) throws IOException {
    // The marker is read and discarded here, so the stream must be positioned at the marker, not
    // after it.
    readInt(is); // version 3 marker
    n.hostname = readString(is);
    n.port = readString(is);
    n.listeningAddress = readString(is);
    n.type = readInt(is);
    n.id = readString(is);
    n.monitorPort = readString(is);
    n.isMaster = readBoolean(is);
  }  

  /** Reads a count-prefixed array of AssignStateEntry. */
  public static AssignStateEntry[] readAssignStateEntries(InputStream is, int ver) throws IOException {
    int size = BlobUtil.readInt(is);
    // Every entry takes at least one byte, so a count below zero or above the available bytes
    // cannot be valid and is rejected before the array is allocated.
    if (size < 0 || size > is.available()) {
      throw new IOException("invalid entry count: " + size);
    }
    AssignStateEntry entries[] = new AssignStateEntry[size];
    for (int i = 0; i < entries.length; i++) {
      entries[i] = new AssignStateEntry();
      readObject(is, entries[i], ver);
    }
    return entries;
  }

  /** Look inside a AssignStateEntry from the serializer. */
  public static void readObject(InputStream is, AssignStateEntry e, int ver) throws IOException {
    e.nodeId = new NodeId();
    readObject(is, e.nodeId, ver);
    // Each entry is a NodeId in the given layout followed by one boolean.
    e.assignable = BlobUtil.readBoolean(is);
  }
}
