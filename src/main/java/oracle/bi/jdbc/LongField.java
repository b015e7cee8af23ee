/*
 * Stores every integral or floating input as a Long, truncating any fraction through a cast, and
 * writes and reads it as eight bytes.
 */
package oracle.bi.jdbc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Holds a Long.
 */
class LongField extends NumberField
{
  public LongField()
  {
  }

  public LongField(long rhs)
  {
    super(Long.valueOf(rhs));
  }

  public int getInt() throws SQLException
  {
    // Only values above the int range are refused here; a value that passes is narrowed by
    // intValue.
    if (((Number) data).longValue() > Integer.MAX_VALUE)
      throw new SQLException("Numeric Overflow");
    return ((Number) data).intValue();
  }

  public void setLong(long rhs)
  {
    data = Long.valueOf(rhs);
  }

  public void setInt(int rhs)
  {
    setLong(rhs);
  }

  public void setShort(short rhs)
  {
    setLong(rhs);
  }

  public void setByte(byte rhs)
  {
    setLong(rhs);
  }

  public void setDouble(double rhs)
  {
    // The cast drops the fraction toward zero, so 2.9 is stored as 2 and -2.9 as -2.
    setLong((long) rhs);
  }

  public void setFloat(float rhs)
  {
    setLong((long) rhs);
  }

  void writeObject(DataOutput out) throws IOException
  {
    // readObject below reads back exactly this one long, so the two must change together.
    out.writeLong(((Number) data).longValue());
  }

  void readObject(DataInput in) throws IOException
  {
    data = Long.valueOf(in.readLong());
  }
}
