package oracle.bi.rpc;

public class Message {
  public static final byte[] EMPTY_DATA = new byte[0];
  // message type
  public static final int kUnknown = 0;
  public static final int kIntroHandshake = 1;
  public static final int kResponse = 2;
  public static final int kErrorResponse = 3;
  public static final int kHeartbeat = 4;
  public static final int kSetOptions = 5;
  public static final int kVersionMismatch = 6; // version number not matched
  public static final int kWithinSocketHeartbeat = 7; // within socket
                                                      // heartbeat msg
  public static final int kClientPoolClose = 8; // socket pool close socket
  
  public static final int kECID = 9; // Server sends instances of this.
  
  // data size
  private int dataSize;
  // data bytes
  private byte[] data;
  // message type: see enumeration above
  public int messageType;
  
  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    dataSize = data.length;
    this.data = data;
  }

  public int getDataSize() {
    return dataSize;
  }

  public void setDataSize(int dataSize) {
    this.dataSize = dataSize;
    this.data = new byte[dataSize];
  }

 
}
