package oracle.bi.jdbc;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;

import standin.BIServer;

/**
 * Starts the BI server stand-in once per test run, on a free port, with the shipped sample data.
 */
final class StandIn
{
  private static BIServer server;

  static synchronized BIServer server() throws Exception
  {
    if (server == null)
      server = new BIServer(0, new File("stubs/data"), null, null).start();
    return server;
  }

  static String url(String properties) throws Exception
  {
    return "jdbc:oraclebi://localhost:" + server().getPort() + "/" + properties;
  }

  static Connection connect() throws Exception
  {
    return DriverManager.getConnection(url("USER=admin;PASSWORD=admin123;"));
  }
}
