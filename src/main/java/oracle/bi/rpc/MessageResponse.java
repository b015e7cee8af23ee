/*
 * A reply message whose type defaults to kResponse; reset returns a reused instance to that type
 * with an empty payload.
 */
package oracle.bi.rpc;

public class MessageResponse extends Message {

  public static final MessageResponse ERROR_MESSAGE = new MessageResponse(kErrorResponse);

  public MessageResponse() {
    messageType = kResponse;
  }

  public MessageResponse(int messageType) {
    this.messageType = messageType;
  }

  public void reset() {
    messageType = kResponse;
    setData(EMPTY_DATA);
  }
}
