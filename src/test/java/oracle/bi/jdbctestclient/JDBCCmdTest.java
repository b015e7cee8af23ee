package oracle.bi.jdbctestclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.BIServer;

class JDBCCmdTest
{
  /**
   * Runs JDBCCmd in its own process, since it ends with System.exit, in the given folder, and
   * returns what it printed. A run that has not ended within a minute is stopped and fails.
   */
  private static String run(Path dir, String... args) throws Exception
  {
    // The first four slots hold the java launcher, -cp, this test's own class path and JDBCCmd's
    // class name; the caller's args follow from index 4.
    String[] command = new String[args.length + 4];
    command[0] = Path.of(System.getProperty("java.home"), "bin", "java").toString();
    command[1] = "-cp";
    command[2] = System.getProperty("java.class.path");
    command[3] = JDBCCmd.class.getName();
    System.arraycopy(args, 0, command, 4, args.length);
    File log = File.createTempFile("jdbccmd", ".log");
    // Output goes to a temporary log file rather than a pipe, so a run that prints a lot cannot
    // block on unread output.
    Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).redirectOutput(log).start();
    boolean ended = process.waitFor(60, TimeUnit.SECONDS);
    // Called on both paths: after a timeout it kills the hung child before the assertion fails,
    // and after a normal end there is no process left to stop.
    process.destroyForcibly();
    assertTrue(ended, "JDBCCmd did not end");
    // JDBCCmd must exit with 0 even when scripts hit SQL errors, as the error counts checked below
    // show.
    assertEquals(0, process.exitValue());
    return Files.readString(log.toPath());
  }

  @Test
  void writesOneOutputPerScript(@TempDir Path out) throws Exception
  {
    BIServer server = new BIServer(0, new File("stubs/data"), null, null).start();
    try
    {
      String url = "jdbc:oraclebi://localhost:" + server.getPort() + "/USER=admin;PASSWORD=admin123;";
      String sample = new File("stubs/data/sample").getAbsolutePath();
      // The output of employees.sql must show the column headers, four rows including Carol, clock
      // time, and one failed statement on NO_SUCH_TABLE counted as one error.
      run(out, "-s", sample, "-u", url, "-o", out.toString(), "-T");
      String text = Files.readString(out.resolve("employees.out"));
      assertTrue(text.contains("EMPLOYEES.NAME"));
      assertTrue(text.contains("Carol"));
      assertTrue(text.contains("Row count: 4"));
      assertTrue(text.contains("Clock time:"));
      assertTrue(text.contains("NO_SUCH_TABLE"));
      assertTrue(text.contains("Encountered 1 errors"));

      // Pointing -s at the single file rewrites employees.out in the same folder. With -q the rows
      // and clock time are gone, but the row count stays.
      run(out, "-s", sample + "/employees.sql", "-u", url, "-o", out.toString(), "-q");
      text = Files.readString(out.resolve("employees.out"));
      assertFalse(text.contains("Carol"));
      assertTrue(text.contains("Row count: 4"));
      assertFalse(text.contains("Clock time:"));
    }
    finally
    {
      server.stop();
    }
  }

  @Test
  void aFolderRunPrintsEveryCellAndCountsEachScriptsErrors(@TempDir Path dir) throws Exception
  {
    BIServer server = new BIServer(0, new File("stubs/data"), null, null).start();
    try
    {
      Path scripts = Files.createDirectory(dir.resolve("scripts"));
      // a.sql fails twice and b.sql runs a 3000 by 3000 cross join (nine million pairs) that
      // matches nothing. README shows that files run whatever their extension, with output named
      // README.out.
      Files.writeString(scripts.resolve("all.sql"), "SELECT * FROM ALL_TYPES WHERE ID = 1;\n");
      Files.writeString(scripts.resolve("a.sql"), "SELECT * FROM NOPE;\nSELECT * FROM NOPE;\n");
      Files.writeString(scripts.resolve("b.sql"),
          "SELECT 1;\nSELECT COUNT(*) FROM SYSTEM_RANGE(1, 3000) A, SYSTEM_RANGE(1, 3000) B WHERE A.X + B.X < 0;\n");
      Files.writeString(scripts.resolve("README"), "SELECT 3;\n");
      // The relative -o folder resolves against dir, since run starts the child there, and it does
      // not exist yet, so JDBCCmd must create all three levels.
      run(dir, "-s", scripts.toString(), "-u", "jdbc:oraclebi://localhost:" + server.getPort() + "/USER=admin;PASSWORD=admin123;",
          "-o", "new/sub/dir", "-T");
      Path out = dir.resolve("new/sub/dir");
      String[] lines = Files.readString(out.resolve("all.out")).split("\n");
      // In all.out the second line is the dashed rule, the third holds the headers and the fifth
      // the only row.
      assertTrue(lines[1].startsWith("---"), lines[1]);
      String header = lines[2];
      String row = lines[4];
      // startsWith with an offset checks that each value begins at the same character position as
      // its header.
      for (String[] cell : new String[][] { { "C_LONGVARCHAR", "long text" }, { "C_VARBINARY", "0A0B0C" }, { "C_DOUBLE", "2.25" },
          { "C_TIMESTAMP", "2024/02/29 13:45:30" } })
        assertTrue(row.startsWith(cell[1] + " ", header.indexOf("ALL_TYPES." + cell[0] + " ")), cell[0] + " in " + row);
      // These values are only checked to appear somewhere in the row, with a space on each side.
      assertTrue(row.contains(" 01020304 ") && row.contains(" 13:45:30 2024/02/29 13:45:30 "), row);
      assertTrue(Files.readString(out.resolve("a.out")).contains("Encountered 2 errors"));
      assertTrue(Files.readString(out.resolve("b.out")).contains("Encountered 0 errors"));
      assertTrue(Files.readString(out.resolve("README.out")).contains("Row count: 1"));
      // A folder sitting where b.out belongs makes that one output fail. The run still exits 0 and
      // prints the file error, which run returns.
      Files.createDirectories(dir.resolve("blocked/b.out"));
      assertTrue(run(dir, "-s", scripts.toString(), "-u", "jdbc:oraclebi://localhost:" + server.getPort() + "/USER=admin;PASSWORD=admin123;",
          "-o", "blocked").contains("b.out (Is a directory)"));

      ByteArrayOutputStream clock = new ByteArrayOutputStream();
      OutputFormatter formatter = new OutputFormatter(new PrintStream(clock, true));
      // Today's local midnight plus 5 minutes, 3 seconds and 45,000,000 ns (45 ms), in epoch
      // milliseconds, which must print as 00:05:03.045.
      long time = LocalDate.now().atTime(0, 5, 3, 45000000).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
      try (Connection conn = DriverManager.getConnection("jdbc:oraclebi://localhost:" + server.getPort() + "/USER=admin;PASSWORD=admin123;"))
      {
        ResultSet rs = conn.createStatement().executeQuery("SELECT 1");
        formatter.setMetadata(rs.getMetaData());
        // The same instant fills all three time arguments, so the batch start and the query start
        // print the same time.
        formatter.formatResult(rs, time, time, time, true, false);
      }
      assertTrue(clock.toString().contains("batch start: 00:05:03.045 Query from: 00:05:03.045"), clock.toString());
    }
    finally
    {
      server.stop();
    }
  }

  @Test
  void withoutSourceOrUrlItPrintsTheUsage() throws Exception
  {
    // With -u but no -s, JDBCCmd prints the usage text with its REQUIRED section and still exits
    // with 0.
    assertTrue(run(Path.of("."), "-u", "jdbc:oraclebi://localhost:1/").contains("REQUIRED:"));
  }
}
