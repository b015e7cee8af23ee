package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ServerSocketFactory;

import oracle.bi.rpc.BlobUtil;
import oracle.bi.rpc.Message;
import oracle.bi.rpc.MessageResponse;
import oracle.bi.rpc.RpcEndPoint;

/**
 * Base of the stand-in servers: accepts sockets, one thread each, and answers every request frame
 * with a type 2 reply, or a type 3 reply carrying the error's message. The handshake and the
 * heartbeat get an empty reply; an ECID frame gets none.
 */
abstract class RpcServer
{
  private final ServerSocket serverSocket;
  private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();

  RpcServer(ServerSocketFactory factory, int port) throws IOException
  {
    serverSocket = factory.createServerSocket(port);
  }

  public int getPort()
  {
    return serverSocket.getLocalPort();
  }

  /**
   * Answers one request; what it writes to out is the reply's payload.
   */
  abstract void answer(int method, InputStream in, OutputStream out) throws Exception;

  /**
   * Takes the ECID that comes before a request.
   */
  void ecid(String ecid)
  {
  }

  public RpcServer start()
  {
    Thread acceptor = new Thread(() -> {
      try
      {
        while (true)
        {
          Socket socket = serverSocket.accept();
          socket.setTcpNoDelay(true);
          sockets.add(socket);
          Thread handler = new Thread(() -> new Handler(socket).serve(), getClass().getSimpleName() + " socket");
          handler.setDaemon(true);
          handler.start();
        }
      }
      catch (IOException e)
      {
        // the server socket was closed
      }
    }, getClass().getSimpleName() + " " + getPort());
    acceptor.setDaemon(true);
    acceptor.start();
    return this;
  }

  /**
   * Stops listening and drops every connection, as a node that goes down.
   */
  public void stop() throws Exception
  {
    serverSocket.close();
    for (Socket socket : sockets)
      socket.close();
  }

  /** One client socket: reads frames and answers each request. */
  private class Handler extends RpcEndPoint
  {
    Handler(Socket socket)
    {
      setSocket(socket);
    }

    void serve()
    {
      try
      {
        while (readRequest())
        {
          if (request.messageType == Message.kECID)
          {
            ecid(BlobUtil.readString(new ByteArrayInputStream(request.getData())));
            continue;
          }
          ByteArrayOutputStream out = new ByteArrayOutputStream();
          try
          {
            if (request.messageType != Message.kIntroHandshake && request.messageType != Message.kHeartbeat)
              answer(request.messageType, new ByteArrayInputStream(request.getData()), out);
            response = new MessageResponse();
          }
          catch (Exception e)
          {
            out.reset();
            BlobUtil.toByteVector(out, String.valueOf(e.getMessage()));
            response = new MessageResponse(Message.kErrorResponse);
          }
          response.setData(out.toByteArray());
          writeResponse();
        }
      }
      catch (IOException e)
      {
        // the client went away
      }
      finally
      {
        sockets.remove(socket);
        try
        {
          socket.close();
        }
        catch (IOException e)
        {
          // already closed
        }
      }
    }
  }
}
