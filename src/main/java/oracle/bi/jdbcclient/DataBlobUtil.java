package oracle.bi.jdbcclient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import oracle.bi.rpc.BlobUtil;

/**
 * BlobUtil with the SQL date types, text in a given charset and the boxed numbers, each written
 * at its primitive width.
 */
public class DataBlobUtil extends BlobUtil
{
  /**
   * Reads the 16-byte date (six shorts and an int of milliseconds, GMT) with its milliseconds.
   * All zero is null.
   */
  private static Long readMillis(InputStream is) throws IOException
  {
    short yy = readShort(is);
    short mo = readShort(is);
    short dd = readShort(is);
    short hh = readShort(is);
    short mm = readShort(is);
    short ss = readShort(is);
    int ms = readInt(is);
    if (0 == (yy | mo | dd | hh | mm | ss | ms))
      return null;
    GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
    calendar.clear();
    calendar.set(yy, mo - 1, dd, hh, mm, ss);
    calendar.set(Calendar.MILLISECOND, ms);
    return calendar.getTimeInMillis();
  }

  public static java.sql.Date readSqlDate(InputStream is) throws IOException
  {
    Long millis = readMillis(is);
    return millis == null ? null : new java.sql.Date(millis);
  }

  public static java.sql.Time readSqlTime(InputStream is) throws IOException
  {
    Long millis = readMillis(is);
    return millis == null ? null : new java.sql.Time(millis);
  }

  public static java.sql.Timestamp readSqlTimestamp(InputStream is) throws IOException
  {
    Long millis = readMillis(is);
    return millis == null ? null : new java.sql.Timestamp(millis);
  }

  /**
   * Writes the bare bytes of s in the charset, with no length; null writes nothing.
   */
  public static void toByteVector(OutputStream os, String s, String charset) throws IOException
  {
    if (s != null)
      os.write(s.getBytes(charset));
  }

  public static void toByteVector(OutputStream os, Short s) throws IOException
  {
    toByteVector(os, s.shortValue());
  }

  public static void toByteVector(OutputStream os, Integer i) throws IOException
  {
    toByteVector(os, i.intValue());
  }

  public static void toByteVector(OutputStream os, Float f) throws IOException
  {
    toByteVector(os, f.floatValue());
  }

  public static void toByteVector(OutputStream os, Double d) throws IOException
  {
    toByteVector(os, d.doubleValue());
  }
}
