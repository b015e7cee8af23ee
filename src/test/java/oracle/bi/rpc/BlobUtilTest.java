/*
 * Checks BlobUtil's wire format: a long is written low byte first, and an object's public fields,
 * arrays included, read back into another instance.
 */
package oracle.bi.rpc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class BlobUtilTest
{
  public static class Lists
  {
    public int[] numbers = { 1, 2 };
    public String[] names = { "a", "b" };
    public int after = 7;
  }

  @Test
  void valuesReadBackAsWritten() throws Exception
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // 0x0807060504030201 comes out as the bytes 1 to 8, so the lowest byte goes first.
    BlobUtil.toByteVector(out, 0x0807060504030201L);
    assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, out.toByteArray());

    out.reset();
    BlobUtil.toByteVector(out, (Object) new Lists());
    Lists back = new Lists();
    // Clearing every field first proves that readObject fills each one rather than leaving the
    // initial values.
    back.numbers = null;
    back.names = null;
    back.after = 0;
    BlobUtil.readObject(new ByteArrayInputStream(out.toByteArray()), back);
    assertArrayEquals(new int[] { 1, 2 }, back.numbers);
    assertArrayEquals(new String[] { "a", "b" }, back.names);
    assertEquals(7, back.after);
  }
}
