/*
 * Reads and writes primitives, strings, dates, arrays and whole objects as little-endian byte
 * streams, with each read method paired with a matching toByteVector overload. Strings and arrays
 * carry a 4-byte count first. readObject and toByteVector(Object) walk an object's public fields
 * by reflection, send each field to these codecs by its type and recurse into nested objects, so
 * reader and writer must see the same field order. Count-prefixed reads grow their buffers in
 * steps instead of allocating the full claimed count at once.
 */
package oracle.bi.rpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

public class BlobUtil {
  /**
   * Caps the first allocation for count-prefixed reads; larger counts are reached by growing the
   * buffer as elements arrive.
   */
  private static final int CHUNK_SIZE = 8192;

  /**
   * Reads a 4-byte count and rejects negatives, so callers can size buffers from it.
   */
  private static int readCount(InputStream is) throws IOException {
    int size = readInt(is);
    if (size < 0)
      throw new IOException("invalid size: " + size);
    return size;
  }

  /**
   * Doubles the length, with a floor of 1 and a cap of size; long math keeps 2 * current from
   * overflowing. With current 8192 and size 20000 it returns 16384, then 20000 on the next call.
   */
  private static int nextCapacity(int current, int size) {
    return (int) Math.min((long) size, Math.max(1L, 2L * current));
  }

  /**
   * Assembles four bytes least-significant first; read() returns -1 at end of stream, so OR-ing
   * the four values goes negative if any byte is missing.
   */
  public static int readInt(InputStream is) throws IOException {
    int ch1 = is.read();
    int ch2 = is.read();
    int ch3 = is.read();
    int ch4 = is.read();
    if ((ch1 | ch2 | ch3 | ch4) < 0)
      throw new IOException("end of file");
    return ((ch4 << 24) + (ch3 << 16) + (ch2 << 8) + (ch1 << 0));
  }

  /**
   * Writes the low byte first to match readInt; write keeps only the low 8 bits of each shifted
   * value, so 0x01020304 goes out as 04 03 02 01.
   */
  public static void toByteVector(OutputStream os, int i) throws IOException {
    os.write(i);
    os.write(i >> 8);
    os.write(i >> 16);
    os.write(i >> 24);
  }

  public static short readShort(InputStream input) throws IOException {
    int ch1 = input.read();
    int ch2 = input.read();
    if ((ch1 | ch2) < 0)
      throw new IOException("end of file");
    return (short) ((ch2 << 8) + (ch1 << 0));
  }

  public static void toByteVector(OutputStream os, short s) throws IOException {
    os.write(s);
    os.write(s >> 8);
  }

  public static boolean readBoolean(InputStream is) throws IOException {
    int ch1 = is.read();
    if (0 == ch1)
      return false;
    else
      return true;
  }

  public static void toByteVector(OutputStream os, boolean b) throws IOException {
    if (b)
      os.write(1);
    else
      os.write(0);
  }

  /**
   * Reads a count of UTF-16 code units, then twice that many bytes, decoded as UTF-16
   * little-endian without a byte-order mark; the size check keeps size * 2 within int range.
   */
  public static String readString(InputStream is) throws IOException {
    int size = readCount(is);
    if (size > Integer.MAX_VALUE / 2)
      throw new IOException("invalid size: " + size);
    int left = size * 2;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(left, CHUNK_SIZE));
    byte[] chunk = new byte[Math.min(left, CHUNK_SIZE)];
    // Reads in chunks of at most CHUNK_SIZE; if the stream ends early, the loop stops and only the
    // bytes received are decoded.
    while (left > 0) {
      int nread = is.read(chunk, 0, Math.min(left, chunk.length));
      if (nread == -1) {
        // End-of-File.
        break;
      }
      buffer.write(chunk, 0, nread);
      left -= nread;
    }
    return new String(buffer.toByteArray(), "UnicodeLittleUnmarked");
  }

  /**
   * String.length() counts UTF-16 code units, which matches the 2-byte units readString expects.
   */
  public static void toByteVector(OutputStream os, String s) throws IOException {
    // A null string is written as count 0 and reads back as an empty string, not null.
    if (null == s) {
      int size = 0;
      toByteVector(os, size);
    } else {
      toByteVector(os, s.length());
      byte[] unicodeBytes = s.getBytes("UnicodeLittleUnmarked");
      os.write(unicodeBytes);
    }
  }

  /**
   * Takes eight bytes least-significant first and reinterprets them as IEEE 754 bits, mirroring
   * toByteVector(double).
   */
  public static double readDouble(InputStream is) throws IOException {
    byte[] bytesDouble = new byte[8];
    readBytes(is, bytesDouble);
    return Double.longBitsToDouble((((long) bytesDouble[0] & 0xff) | (((long) bytesDouble[1] & 0xff) << 8)
        | (((long) bytesDouble[2] & 0xff) << 16) | (((long) bytesDouble[3] & 0xff) << 24)
        | (((long) bytesDouble[4] & 0xff) << 32) | (((long) bytesDouble[5] & 0xff) << 40)
        | (((long) bytesDouble[6] & 0xff) << 48) | (((long) bytesDouble[7] & 0xff) << 56)));
  }

  public static void toByteVector(OutputStream os, long l) throws IOException {
    os.write((byte) l);
    os.write((byte) (l >> 8));
    os.write((byte) (l >> 16));
    os.write((byte) (l >> 24));
    os.write((byte) (l >> 32));
    os.write((byte) (l >> 40));
    os.write((byte) (l >> 48));
    os.write((byte) (l >> 56));
  }

  /**
   * Writes the raw IEEE 754 bits low byte first; 1.0 (bits 0x3FF0000000000000) goes out as six
   * zero bytes, then F0, then 3F.
   */
  public static void toByteVector(OutputStream os, double d) throws IOException {
    long l = Double.doubleToLongBits(d);
    os.write((byte) l);
    os.write((byte) (l >> 8));
    os.write((byte) (l >> 16));
    os.write((byte) (l >> 24));
    os.write((byte) (l >> 32));
    os.write((byte) (l >> 40));
    os.write((byte) (l >> 48));
    os.write((byte) (l >> 56));
  }

  public static float readFloat(InputStream is) throws IOException {
    byte[] bytesFloat = new byte[4];
    readBytes(is, bytesFloat);
    return Float.intBitsToFloat(((bytesFloat[0] & 0xff) | ((bytesFloat[1] & 0xff) << 8)
        | ((bytesFloat[2] & 0xff) << 16) | ((bytesFloat[3] & 0xff) << 24)));
  }

  public static void toByteVector(OutputStream os, float d) throws IOException {
    int l = Float.floatToIntBits(d);
    os.write((byte) l);
    os.write((byte) (l >> 8));
    os.write((byte) (l >> 16));
    os.write((byte) (l >> 24));
  }

  /**
   * Decodes six little-endian shorts (year, 1-based month, day, hour, minute, second) and a
   * millisecond int, 16 bytes in all.
   */
  public static java.util.Date readDate(InputStream is) throws IOException {
    short yy = readShort(is);
    short mo = readShort(is);
    short dd = readShort(is);
    short hh = readShort(is);
    short mm = readShort(is);
    short ss = readShort(is);
    int ms = readInt(is);

    // All fields zero is the encoding toByteVector(Date) uses for null.
    if (0 == (yy | mo | dd | hh | mm | ss | ms))
      return null;

    // Calendar months are 0-based, so wire month 1 becomes January (0).
    GregorianCalendar calendar = new GregorianCalendar(yy, mo - 1, dd, hh, mm, ss);
    calendar.setTimeZone(TimeZone.getTimeZone("GMT"));

    // The other fields are ignored..
    return calendar.getTime();
  }

  /**
   * Writes the date's fields as seen in GMT, with the month shifted to 1-based, in the order
   * readDate expects; null becomes the same 16 bytes, all zero.
   */
  public static void toByteVector(OutputStream os, java.util.Date date) throws IOException {
    if (null != date) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(date);
      calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
      toByteVector(os, (short) calendar.get(Calendar.YEAR));
      toByteVector(os, (short) (calendar.get(Calendar.MONTH) + 1));
      toByteVector(os, (short) calendar.get(Calendar.DAY_OF_MONTH));
      toByteVector(os, (short) calendar.get(Calendar.HOUR_OF_DAY));
      toByteVector(os, (short) calendar.get(Calendar.MINUTE));
      toByteVector(os, (short) calendar.get(Calendar.SECOND));
      toByteVector(os, calendar.get(Calendar.MILLISECOND));
    } else {
      toByteVector(os, (short) 0);
      toByteVector(os, (short) 0);
      toByteVector(os, (short) 0);
      toByteVector(os, (short) 0);
      toByteVector(os, (short) 0);
      toByteVector(os, (short) 0);
      toByteVector(os, 0);
    }
  }

  /**
   * Loops because read may return fewer bytes than asked; stops at end of stream and returns the
   * number of bytes filled, or -1 when none arrived.
   */
  public static int readBytes(InputStream is, byte[] bytes) throws java.io.IOException {
    int left = bytes.length;
    for (int nread; left > 0; left -= nread) {
      nread = is.read(bytes, bytes.length - left, left);
      if (nread == -1) {
        // End-of-File.
        break;
      }
    }
    if (bytes.length == left) {
      // EOF
      return -1;
    }
    return bytes.length - left;
  }

  /**
   * Writes the raw bytes with no length prefix, so the reader must know the size; null writes
   * nothing.
   */
  public static void toByteVector(OutputStream os, byte[] bytes) throws IOException {
    if (null != bytes)
      os.write(bytes);
  }

  /**
   * Fills o's public fields in place, in getFields order, choosing a reader by each field's
   * declared type; an int[] field uses readIntArray and any other array type is read as String[].
   */
  public static void readObject(InputStream is, Object o) throws IOException {
    Class clazz = o.getClass();
    Field[] fields = clazz.getFields();
    for (int i = 0; i < fields.length; i++) {
      Field field = fields[i];
      try {
        // The current value is needed only by the recursive branch, which decodes into the
        // existing nested object, so such a field must be non-null.
        Object fieldValue = field.get(o);
        if (field.getType().equals(int.class)) {
          int value = BlobUtil.readInt(is);
          field.setInt(o, value);
        } else if (field.getType().equals(short.class)) {
          short value = BlobUtil.readShort(is);
          field.setShort(o, value);
        } else if (field.getType().equals(boolean.class)) {
          boolean value = BlobUtil.readBoolean(is);
          field.setBoolean(o, value);
        } else if (field.getType().equals(double.class)) {
          double value = BlobUtil.readDouble(is);
          field.setDouble(o, value);
        } else if (field.getType().equals(Date.class)) {
          java.util.Date value = BlobUtil.readDate(is);
          field.set(o, value);
        } else if (field.getType().equals(String.class)) {
          String value = BlobUtil.readString(is);
          field.set(o, value);
        } else if (field.getType().equals(int[].class)) {
          field.set(o, BlobUtil.readIntArray(is));
        } else if (field.getType().isArray()) {
          field.set(o, BlobUtil.readStringArray(is));
        } else {
          // Recursive
          BlobUtil.readObject(is, fieldValue);
        }
      } catch (Exception e) {
        // Reflection failures and nested read failures are rethrown as IOException carrying only
        // the message.
        throw new IOException(e.getMessage());
      }
    }
  }

  /**
   * Writes o's public fields in getFields order, the same walk readObject makes, so both sides
   * stay aligned; primitive fields come back boxed from field.get.
   */
  public static void toByteVector(OutputStream os, Object o) throws IOException {
    Class clazz = o.getClass();
    Field[] fields = clazz.getFields();
    for (int i = 0; i < fields.length; i++) {
      Field field = fields[i];
      try {
        Object fieldValue = field.get(o);
        Class fieldType = field.getType();
        if (fieldType.equals(int.class)) {
          BlobUtil.toByteVector(os, ((Integer) fieldValue).intValue());
        } else if (fieldType.equals(short.class)) {
          BlobUtil.toByteVector(os, ((Short) fieldValue).shortValue());
        } else if (fieldType.equals(double.class)) {
          BlobUtil.toByteVector(os, ((Double) fieldValue).doubleValue());
        } else if (field.getType().equals(Date.class)) {
          BlobUtil.toByteVector(os, (java.util.Date) fieldValue);
        } else if (field.getType().equals(String.class)) {
          BlobUtil.toByteVector(os, (String) fieldValue);
        } else if (fieldType.equals(boolean.class)) {
          BlobUtil.toByteVector(os, ((Boolean) fieldValue).booleanValue());
        } else if (fieldValue instanceof Collection) {
          Collection c = (Collection) fieldValue;
          BlobUtil.toByteVector(os, c);
        } else if (fieldType.isArray()) {
          // sorry, cheating
          int[] ia = new int[0];
          // int[] fields are matched by class; every other array field is cast to String[].
          if (fieldType.equals(ia.getClass())) {
            BlobUtil.toByteVector(os, (int[]) fieldValue);
          } else {
            String[] assumeString = (String[]) fieldValue;
            BlobUtil.toByteVector(os, assumeString);
          }
        } else {
          // Any other field type is treated as a nested object, and its own public fields are
          // written recursively.
          BlobUtil.toByteVector(os, fieldValue);
        }
      } catch (Exception e) {
        throw new IOException(e.getMessage());
      }
    }
  }

  /**
   * Grows the array only as ints are read, so a large claimed count allocates at most CHUNK_SIZE
   * until data arrives; the final length always equals size.
   */
  public static int[] readIntArray(InputStream is) throws IOException {
    int size = readCount(is);
    int[] integers = new int[Math.min(size, CHUNK_SIZE)];
    for (int i = 0; i < size; i++) {
      if (i == integers.length)
        integers = Arrays.copyOf(integers, nextCapacity(integers.length, size));
      integers[i] = BlobUtil.readInt(is);
    }
    return integers;
  }

  /**
   * Writes the count, then each int; a null array writes nothing, not even a count.
   */
  public static void toByteVector(OutputStream os, int[] array) throws IOException {
    if (null != array) {
      BlobUtil.toByteVector(os, array.length);
      for (int i = 0; i < array.length; i++)
        BlobUtil.toByteVector(os, array[i]);
    }
  }

  /**
   * Uses the same staged growth as readIntArray, with each element decoded by readString.
   */
  public static String[] readStringArray(InputStream is) throws IOException {
    int size = readCount(is);
    String[] strings = new String[Math.min(size, CHUNK_SIZE)];
    for (int i = 0; i < size; i++) {
      if (i == strings.length)
        strings = Arrays.copyOf(strings, nextCapacity(strings.length, size));
      strings[i] = BlobUtil.readString(is);
    }
    return strings;
  }

  /**
   * A null array writes nothing; null elements are written as count 0.
   */
  public static void toByteVector(OutputStream os, String[] array) throws IOException {
    if (null != array) {
      BlobUtil.toByteVector(os, array.length);
      for (int i = 0; i < array.length; i++)
        BlobUtil.toByteVector(os, array[i]);
    }
  }

  /**
   * insert size then each object.
   * 
   * @param os
   * @param array
   * @throws IOException
   */
  public static void toByteVector(OutputStream os, Collection array) throws IOException {
    // iterator.next() has static type Object, so each element goes through the reflective
    // toByteVector(Object) overload.
    BlobUtil.toByteVector(os, array.size());
    Iterator iterator = array.iterator();
    while (iterator.hasNext())
      BlobUtil.toByteVector(os, iterator.next());
  }

  /**
   * insert size then each object.
   * 
   * @param os
   * @param array
   * @throws IOException
   */
  public static void toByteVector(OutputStream os, Object[] array) throws IOException {
    BlobUtil.toByteVector(os, array.length);
    for (int i = 0; i < array.length; i++) {
      Object o = array[i];
      BlobUtil.toByteVector(os, o);
    }
  }

  /**
   * clazz is the array class; each element is a new instance of its component type, made with the
   * no-argument constructor and filled by readObject.
   */
  public static Object[] readArray(InputStream is, Class clazz) throws IOException {
    int size = readCount(is);

    Object[] result = (Object[]) Array.newInstance(clazz.getComponentType(), Math.min(size, CHUNK_SIZE));
    for (int i = 0; i < size; i++) {
      if (i == result.length)
        result = Arrays.copyOf(result, nextCapacity(result.length, size));
      Object object;
      try {
        object = clazz.getComponentType().newInstance();
      } catch (Exception e) {
        e.printStackTrace();
        throw new IOException(e.getMessage());
      }
      result[i] = object;
      // Recursive to fill it..
      BlobUtil.readObject(is, object);
    }
    return result;
  }
}
