package oracle.bi.utilityclient;

/**
 * Identifies a session: the server that holds it and the session's number on that server.
 */
public class NQSID
{
  public int serverID_;
  public int sessionID_;
}
