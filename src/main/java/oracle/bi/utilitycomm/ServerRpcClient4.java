package oracle.bi.utilitycomm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import oracle.bi.rpc.BlobUtil;
import oracle.bi.rpc.Message;
import oracle.bi.rpc.MessageHandshakeIntro4;
import oracle.bi.rpc.VersionException;

/**
 * RPC client that handshakes with protocol version 4 and, for servers of
 * version 4 or later, prefixes each request with the current ECID.
 */

public class ServerRpcClient4 extends RpcClient {

  /**
   * Assumed to be 4 until the handshake reports otherwise.
   */
  int serverVersion = 4;

  @Override
  protected void writeRequest(Message request)
    throws IOException
  {
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    // Only servers of version 4 or later get the ECID prefix.
	    if( 4 <= serverVersion )
      {
        String ecid = ECIDUtility.getECID();
        
        //ecid is optional, so we don't write it out if it's null
        if (null != ecid && ecid.length() > 0)
        {
          // Counts 4 bytes plus 2 per character; a 10-character ECID gives 24.
          int ecidLength = 4 + 2*ecid.length();
          BlobUtil.toByteVector( baos, ecidLength );
          BlobUtil.toByteVector( baos, Message.kECID );
          BlobUtil.toByteVector( baos, ecid );
        }
      }

        //
        // Write data size
        //
	BlobUtil.toByteVector( baos, request.getDataSize() );
	    // messageId
        BlobUtil.toByteVector( baos, request.messageType );
	    // payload
        BlobUtil.toByteVector( baos, request.getData() );
    OutputStream os = socket.getOutputStream();
    // Prefix, size, type and payload are built first and sent in a single write.
    os.write( baos.toByteArray() );
  }

    @Override
    protected void doRpcHandshake()
        throws IOException
  {
	try{
	  // Reset so a reopened connection starts again with the version-4 handshake.
	  serverVersion=4;
	  writeRequest(MessageHandshakeIntro4.instance);
	  readResponse();
	}catch (VersionException e){
	     // The server rejected version 4. Reconnect and use the base handshake; a version below 4
	     // also stops the ECID prefix.
	     serverVersion = e.serverVersion;
	     socket.close();
	     socketConnect();
	     super.doRpcHandshake();
	}
  }
}
