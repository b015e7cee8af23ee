/*
 * Checks that SqlFileReader returns one statement per parse call, split where a semicolon ends a
 * line, and null when only unterminated text is left.
 */
package oracle.bi.jdbctestclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SqlFileReaderTest
{
  @Test
  void splitsStatementsAtLineEndSemicolons(@TempDir Path dir) throws Exception
  {
    Path script = Files.writeString(dir.resolve("q.sql"), "// header\nselect 1\n\nfrom t;\nselect 'a;b' from u;\ntrailing");
    SqlFileReader reader = new SqlFileReader(script.toString());
    // The // line and the blank line are dropped, and each result starts with a newline.
    assertEquals("\nselect 1\nfrom t", reader.parse());
    assertEquals("\nselect 'a;b' from u", reader.parse());
    assertNull(reader.parse());
  }
}
