/*
 * Keeps text and answers numeric reads by parsing it, with range checks on the narrow widths.
 * Bytes, Blob and stream reads all give the text's UTF-8 encoding, and the same encoding, prefixed
 * by its length, is what writeObject and readObject move.
 */
package oracle.bi.jdbc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * Holds text. Numbers are parsed from it; the SQL form is a quoted literal.
 */
class StringField extends Field
{
  public StringField()
  {
    // A blank field starts with empty text.
    super("");
  }

  public StringField(String value)
  {
    super(value);
  }

  public boolean getBoolean()
  {
    String s = getString().trim();
    // Only "true" in any case, or "1", is true after trimming; " TRUE " is true, while "yes" and
    // "2" are false.
    return s.equalsIgnoreCase("true") || s.equals("1");
  }

  public byte getByte() throws SQLException
  {
    // Each narrow read parses a long first and then checks its own range, so "3000000000" fails
    // getInt with Numeric Overflow instead of wrapping.
    long value = getLong();
    if (value > Byte.MAX_VALUE || value < Byte.MIN_VALUE)
      throw new SQLException("Numeric Overflow");
    return (byte) value;
  }

  public short getShort() throws SQLException
  {
    long value = getLong();
    if (value > Short.MAX_VALUE || value < Short.MIN_VALUE)
      throw new SQLException("Numeric Overflow");
    return (short) value;
  }

  public int getInt() throws SQLException
  {
    long value = getLong();
    if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE)
      throw new SQLException("Numeric Overflow");
    return (int) value;
  }

  public long getLong() throws SQLException
  {
    try
    {
      // Long.parseLong takes only whole numbers, so "12.5" is refused here and turned into a
      // TypeConversionError.
      return Long.parseLong(getString().trim());
    }
    catch (NumberFormatException e)
    {
      throw new TypeConversionError(getDataClass(), long.class);
    }
  }

  public float getFloat() throws SQLException
  {
    // Parsed as a double, then narrowed, so precision beyond float's is dropped.
    return (float) getDouble();
  }

  public double getDouble() throws SQLException
  {
    try
    {
      return Double.parseDouble(getString().trim());
    }
    catch (NumberFormatException e)
    {
      throw new TypeConversionError(getDataClass(), double.class);
    }
  }

  public byte[] getBytes()
  {
    return getString().getBytes(StandardCharsets.UTF_8);
  }

  /**
   * The UTF-8 bytes of the text, so long text can be read as a stream.
   */
  public Blob getBlob()
  {
    return new BinaryField(getBytes());
  }

  public java.io.InputStream getBinaryStream()
  {
    return new java.io.ByteArrayInputStream(getBytes());
  }

  public String getSQLValueString()
  {
    // Each single quote is doubled inside the literal, so it's becomes 'it''s'.
    return "'" + getString().replace("'", "''") + "'";
  }

  void writeObject(DataOutput out) throws IOException
  {
    byte[] bytes = getBytes();
    // The length is the byte count, not the character count, since UTF-8 takes several bytes for
    // some characters.
    out.writeInt(bytes.length);
    out.write(bytes);
  }

  void readObject(DataInput in) throws IOException
  {
    // readFully blocks until all the bytes the length promised have arrived, or throws at end of
    // input.
    byte[] bytes = new byte[in.readInt()];
    in.readFully(bytes);
    data = new String(bytes, StandardCharsets.UTF_8);
  }
}
