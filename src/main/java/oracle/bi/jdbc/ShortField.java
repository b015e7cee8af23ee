/*
 * Keeps a Short that wider inputs are narrowed into by a cast, checks the byte range on read, and
 * writes and reads the value as two bytes.
 */
package oracle.bi.jdbc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Holds a Short. Wider inputs are cast to short.
 */
class ShortField extends NumberField
{
  public ShortField()
  {
  }

  public ShortField(short rhs)
  {
    super(Short.valueOf(rhs));
  }

  public byte getByte() throws SQLException
  {
    // A value of 200 is refused with Numeric Overflow rather than wrapped into a negative byte.
    if (((Number) data).longValue() > Byte.MAX_VALUE || ((Number) data).longValue() < Byte.MIN_VALUE)
      throw new SQLException("Numeric Overflow");
    return ((Number) data).byteValue();
  }

  public void setShort(short rhs)
  {
    data = Short.valueOf(rhs);
  }

  public void setByte(byte rhs)
  {
    setShort(rhs);
  }

  public void setInt(int rhs)
  {
    // The cast keeps only the low 16 bits, so 70000 is stored as 4464.
    setShort((short) rhs);
  }

  public void setDouble(double rhs)
  {
    // A double is first cut toward zero to an integer, then narrowed, so 3.7 is stored as 3.
    setShort((short) rhs);
  }

  public void setFloat(float rhs)
  {
    setShort((short) rhs);
  }

  void writeObject(DataOutput out) throws IOException
  {
    // readObject reads back exactly this one short, so the two must change together.
    out.writeShort(((Number) data).shortValue());
  }

  void readObject(DataInput in) throws IOException
  {
    data = Short.valueOf(in.readShort());
  }
}
