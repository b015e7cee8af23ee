/*
 * Base for both ends of a socket RPC link, framing every message as a little-endian int payload
 * size, an int message type, then the payload. Reads decode into the reused request or response
 * object after checking the size; writes send those or a given message. The socket must be set
 * before any read or write. readResponse skips heartbeat and ECID frames and turns
 * version-mismatch and error frames into exceptions, which is how doRpcHandshake learns whether
 * its static intro message was accepted.
 */
package oracle.bi.rpc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Logger;

public abstract class RpcEndPoint {
  protected Message request;
  protected MessageResponse response;
  protected Socket socket;
  protected ByteArrayInputStream input;
  protected ByteArrayOutputStream output = new ByteArrayOutputStream();
  /**
   * Largest payload accepted on read; zero or a negative value disables the check.
   */
  int limitOnDataSize;
  
  Logger logger = Logger.getLogger(getClass().getName());
  
  protected static Message rpcHandshakeMessage;
  protected static ClientHandshakeIntro clientHandshakeIntro = new ClientHandshakeIntro();

  static {
    rpcHandshakeMessage = new Message();
    rpcHandshakeMessage.messageType = Message.kIntroHandshake;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    try {
      clientHandshakeIntro.toByteVector(baos);
    } catch (IOException e) {
      e.printStackTrace();
    }
    rpcHandshakeMessage.setData(baos.toByteArray());
  }

  public RpcEndPoint() {
    request = new Message();
    response = new MessageResponse();
  }

  public Socket getSocket() {
    return socket;
  }

  public void setSocket(Socket socket) {
    this.socket = socket;
  }

  protected boolean readRequest() throws IOException {
    InputStream is = socket.getInputStream();
    int dataSize;
    try {
      dataSize = BlobUtil.readInt(is);
    } catch (IOException e) {
      return false;
    }
    if (dataSize < 0) {
      throw new IOException("Invalid dataSize: " + dataSize);
    }
    if (limitOnDataSize > 0 && dataSize > limitOnDataSize) {
      String error = "dataSize exceeds limitOnDataSize: " + dataSize + " > " + limitOnDataSize;
      logger.info(error);
      throw new IOException(error);
    }
    // Allocates a fresh payload array of exactly dataSize bytes before the type and payload are
    // read.
    request.setDataSize(dataSize);
    request.messageType = BlobUtil.readInt(is);
    BlobUtil.readBytes(is, request.getData());
    return true;
  }

  protected void writeResponse() throws IOException {
    writeResponse(response);
  }

  protected void writeErrorResponse() throws IOException {
    writeResponse(MessageResponse.ERROR_MESSAGE);
  }

  /**
   * The payload is written only when the size is positive, so ERROR_MESSAGE, which has no data,
   * goes out as just the 8-byte header.
   */
  private void writeResponse(MessageResponse response) throws IOException {
    OutputStream os = socket.getOutputStream();
    BlobUtil.toByteVector(os, response.getDataSize());
    BlobUtil.toByteVector(os, response.messageType);
    byte[] data = new byte[0];
    if (response.getDataSize() > 0) {
      data = response.getData();
      os.write(data);
    }
  }

  public void writeRequest() throws IOException {
    writeRequest(request);
  }

  protected void writeRequest(Message message) throws IOException {
    OutputStream os = socket.getOutputStream();
    BlobUtil.toByteVector(os, message.getDataSize());
    BlobUtil.toByteVector(os, message.messageType);
    // The payload goes through the byte[] overload, which adds no length prefix, since the size
    // was already sent.
    BlobUtil.toByteVector(os, message.getData());
  }
    

  protected MessageResponse readResponse() throws IOException {
    InputStream is = socket.getInputStream();

    // Heartbeat and ECID frames are read and dropped by looping; input is left on the last frame's
    // payload so callers can decode the response body.
    do {
      int dataSize = BlobUtil.readInt(is);
      if (dataSize < 0) {
        String error = "Invalid dataSize: " + dataSize;
        logger.info(error);
        // Unlike readRequest, a bad size here closes the socket before throwing.
        socket.close();
        throw new IOException(error);
      }
      if (limitOnDataSize > 0 && dataSize > limitOnDataSize){
        String error = "dataSize exceeds limitOnDataSize: " + dataSize + " > " + limitOnDataSize;
        logger.info(error);
        socket.close();
        throw new IOException(error);
      }
      
      response.setDataSize(dataSize);
      response.messageType = BlobUtil.readInt(is);
      BlobUtil.readBytes(is, response.getData());
      input = new ByteArrayInputStream(response.getData());
      // A version-mismatch payload holds three ints: the server version, then the minimum and
      // maximum client versions.
      if (response.messageType == Message.kVersionMismatch) {
        int serverVersion = BlobUtil.readInt(input);
        int minClientVersion = BlobUtil.readInt(input);
        int maxClientVersion = BlobUtil.readInt(input);
        throw new VersionException(serverVersion, minClientVersion, maxClientVersion);
      } else if (response.messageType == Message.kErrorResponse) {
        String errorString = BlobUtil.readString(input);
        throw new IOException("Error response: " + errorString);
      }
    } while (response.messageType == Message.kWithinSocketHeartbeat || response.messageType == Message.kECID);
    
    // Any remaining frame that is not kResponse is rejected, such as a handshake or an unknown
    // type.
    if (response.messageType != Message.kResponse) {
      String error = "Invalid response.messageType=" + response.messageType;
      Logger.getLogger(getClass().getName()).info(error);
      throw new IOException(error);
    }
    return response;
  }

  protected void doRpcHandshake() throws IOException {
    writeRequest(rpcHandshakeMessage);
    readResponse();
  }

  public int getLimitOnDataSize() {
    return limitOnDataSize;
  }

  public void setLimitOnDataSize(int limitOnDataSize) {
    this.limitOnDataSize = limitOnDataSize;
  }
}
