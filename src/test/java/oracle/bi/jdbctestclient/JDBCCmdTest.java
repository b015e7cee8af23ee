package oracle.bi.jdbctestclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.BIServer;

class JDBCCmdTest
{
  /**
   * Runs JDBCCmd in its own process, since it ends with System.exit, in the given folder, and
   * returns what it printed.
   */
  private static String run(Path dir, String... args) throws Exception
  {
    String[] command = new String[args.length + 4];
    command[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = JDBCCmd.class.getName();
    System.arraycopy(args, 0, command, 4, args.length);
    Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
    String output = new String(process.getInputStream().readAllBytes());
    assertEquals(0, process.waitFor());
    return output;
  }

  @Test
  void writesOneOutputPerScript(@TempDir Path out) throws Exception
  {
    BIServer server = new BIServer(0, new File("stubs/data"), null, null).start();
    try
    {
      String url = "jdbc:oraclebi://localhost:" + server.getPort() + "/USER=admin;PASSWORD=admin123;";
      String sample = new File("stubs/data/sample").getAbsolutePath();
      run(out, "-s", sample, "-u", url, "-o", out.toString(), "-T");
      String text = Files.readString(out.resolve("employees.out"));
      assertTrue(text.contains("EMPLOYEES.NAME"));
      assertTrue(text.contains("Carol"));
      assertTrue(text.contains("Row count: 4"));
      assertTrue(text.contains("Clock time:"));
      assertTrue(text.contains("NO_SUCH_TABLE"));
      assertTrue(text.contains("Encountered 1 errors"));

      run(out, "-s", sample + "/employees.sql", "-u", url, "-o", out.toString(), "-q");
      text = Files.readString(out.resolve("employees.out"));
      assertFalse(text.contains("Carol"));
      assertTrue(text.contains("Row count: 4"));
      assertFalse(text.contains("Clock time:"));

      Files.writeString(out.resolve("all.sql"), "SELECT * FROM ALL_TYPES;\n");
      run(out, "-s", out.resolve("all.sql").toString(), "-u", url, "-o", out.toString());
      text = Files.readString(out.resolve("all.out"));
      assertTrue(text.contains("Row count: 2"), text);
      assertTrue(text.contains("Encountered 0 errors"));
    }
    finally
    {
      server.stop();
    }
  }

  @Test
  void withoutSourceOrUrlItPrintsTheUsage() throws Exception
  {
    assertTrue(run(Path.of("."), "-u", "jdbc:oraclebi://localhost:1/").contains("REQUIRED:"));
  }
}
