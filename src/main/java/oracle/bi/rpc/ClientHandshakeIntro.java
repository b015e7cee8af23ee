/*
 * Holds the client's intro handshake fields and encodes them as four little-endian ints in a fixed
 * order, which fromByteVector reads back in the same order.
 */
package oracle.bi.rpc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ClientHandshakeIntro {
  
  public int m_versionNum = 2;
  public int m_pid;
  /**
   * Keeps the low 32 bits of the creation time in milliseconds.
   */
  public int m_timestamp = (int) System.currentTimeMillis();
  public int m_withinProcessID;
  
  public void toByteVector(OutputStream os) throws IOException {
    BlobUtil.toByteVector(os, m_versionNum);
    BlobUtil.toByteVector(os, m_pid);
    BlobUtil.toByteVector(os, m_timestamp);
    BlobUtil.toByteVector(os, m_withinProcessID);
  }

  public void fromByteVector(InputStream is) throws IOException {
    m_versionNum = BlobUtil.readInt(is);
    m_pid = BlobUtil.readInt(is);
    m_timestamp = BlobUtil.readInt(is);
    m_withinProcessID = BlobUtil.readInt(is);
  }
}
