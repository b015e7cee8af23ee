package oracle.bi.jdbc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Holds a Double. Every setter shown stores a new Double through setDouble, so data stays a Double
 * after any of them.
 */
class DoubleField extends NumberField
{

  /**
   * Constructor for the DoubleField with the input parameter as the value.
   *
   * @param rhs Double to be passed in for the Field's value.
   */
  public DoubleField(double rhs)
  {
    super(new Double(rhs));
  }

  /**
   * Constructor for the blank DoubleField.
   */
  public DoubleField()
  {
  }

  /*
    ================
    Get Methods
    ================
   */
  /**
   * Retrieve the underlying data field as a Byte
   *
   * @return byte
   * @throws Exception
   */
  public byte getByte() throws SQLException
  {
    // The value is compared through longValue, which truncates: 127.9 becomes 127 and passes,
    // while 200.0 becomes 200 and throws "Numeric Overflow".
    if(((Number)data).longValue() > Byte.MAX_VALUE || ((Number)data).longValue() < Byte.MIN_VALUE)
      throw new SQLException("Numeric Overflow");
    else
      return (((Number)data).byteValue());
  }

  /**
   * Retrieve the underlying data field as a Short
   *
   * @return short
   * @throws Exception
   */
  public short getShort() throws SQLException
  {
    if(((Number)data).longValue() > Short.MAX_VALUE || ((Number)data).longValue() < Short.MIN_VALUE)
      throw new SQLException("Numeric Overflow");
    else
      return (((Number)data).shortValue());
  }

  /**
   * Retrieve the underlying data field as an Integer
   *
   * @return int
   * @throws Exception
   */
  public int getInt() throws SQLException
  {
    if(((Number)data).longValue() > Integer.MAX_VALUE || ((Number)data).longValue() < Integer.MIN_VALUE)
      throw new SQLException("Numeric Overflow");
    else
      return (((Number)data).intValue());
  }

  /**
   * Retrieve the underlying data field as a Long
   *
   * @return long
   * @throws Exception
   */
  public long getLong() throws SQLException
  {
    // The comparison is done in double, since a long cannot hold the values being tested: 1e19
    // exceeds about 9.22e18 and throws.
    if(((Number)data).doubleValue() > Long.MAX_VALUE || ((Number)data).doubleValue() < Long.MIN_VALUE)
      throw new SQLException("Numeric Overflow");
    else
      return (((Number)data).longValue());
  }

  /**
   * Retrieve the underlying data field as a Float
   *
   * @return float
   * @throws Exception
   */
  public float getFloat() throws SQLException
  {
    // Above Float.MAX_VALUE, about 3.4e38, the cast would give Infinity, so 1e39 throws instead.
    if(((Number)data).doubleValue() > Float.MAX_VALUE || ((Number)data).doubleValue() < -Float.MAX_VALUE)
      throw new SQLException("Numeric Overflow");
    else
      return (((Number)data).floatValue());
  }

  /*
    ================
    Set Methods
    ================
   */
  /**
   * Set the underlying data to the int parameter.
   *
   * @param rhs int input parameter for setting the value.
   */
  public void setInt(int rhs)
  {
    // An int widens to double exactly, so no value is lost.
    setDouble(rhs);
  }

  /**
   * Set the underlying data to the short parameter.
   *
   * @param rhs short input parameter for setting the value.
   */
  public void setShort(short rhs)
  {
    setDouble(rhs);
  }

  /**
   * Set the underlying data to the byte parameter.
   *
   * @param rhs byte input parameter for setting the value.
   */
  public void setByte(byte rhs)
  {
    setDouble(rhs);
  }

  /**
   * Set the underlying data to the double parameter.
   *
   * @param rhs double input parameter for setting the value.
   */
  public void setDouble(double rhs)
  {
    data = new Double(rhs);
  }

  /**
   * Set the underlying data to the float parameter.
   *
   * @param rhs float input parameter for setting the value.
   */
  public void setFloat(float rhs)
  {
    setDouble(rhs);
  }

  /**
   * Writes out its data to an output stream.
   *
   * @param out DataOutput of the Field.
   */
  void writeObject(DataOutput out) throws IOException
  {
    // Writes exactly 8 bytes; readObject must read the same width at the same position in the
    // record stream.
    out.writeDouble(getDouble());
  }

  /**
   * You must implement this command to read the data that you double-written.
   *
   * @param in Variable of type DataInput that must double-read back in the same data.
   */
  void readObject(DataInput in) throws IOException
  {
    double value = in.readDouble();
    data = new Double(value);
  }
}
