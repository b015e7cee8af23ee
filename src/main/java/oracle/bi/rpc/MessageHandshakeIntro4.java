/*
 * A single intro-handshake message, built when the class loads, whose payload is five
 * little-endian ints: version 4, zero pid, a truncated millisecond timestamp, zero wsid and a
 * final 1.
 */
package oracle.bi.rpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class MessageHandshakeIntro4 extends Message {
  
  public static MessageHandshakeIntro4 instance; 
  
  static {
    init();
  }
  
  /**
   * Calling init again replaces instance with a new message carrying a fresh timestamp.
   */
  static void init() {
    instance = new MessageHandshakeIntro4();
  }
  
  private MessageHandshakeIntro4() {
    messageType = kIntroHandshake;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      BlobUtil.toByteVector(baos, 4); // version
      BlobUtil.toByteVector(baos, 0); // pid
      BlobUtil.toByteVector(baos, (int)System.currentTimeMillis()); // timestamp
      BlobUtil.toByteVector(baos, 0); // wsid
      BlobUtil.toByteVector(baos, 1);
      setData(baos.toByteArray());
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
