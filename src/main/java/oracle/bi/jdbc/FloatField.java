package oracle.bi.jdbc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Holds a Float. Every setter, including setDouble and setLong, stores a new Float through
 * setFloat.
 */
class FloatField extends NumberField
{

  /**
   * Constructor for the FloatField. It sets the value of the Field to the parameter of the constructor.
   *
   * @param rhs float containing the value for the Field,
   */
  public FloatField(float rhs)
  {
    super(new Float(rhs));
  }

  /**
   * Constructor for a blank float Field.
   */
  public FloatField()
  {
  }

  /*
    ================
    Get Methods
    ================
   */
  /**
   * Retrieve the underlying data field as a Float.
   *
   * @return
   * @throws Exception
   */
  public float getFloat()
  {
    return (((Number)data).floatValue());
  }
  /**
   * Retrieve the underlying data field as a Byte
   *
   * @return byte
   * @throws Exception
   */
  public byte getByte() throws SQLException
  {
    // The value is compared through longValue after truncation: 127.5 passes as 127, while 300.0
    // throws "Numeric Overflow".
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
    // The comparison is done in double: a float can reach about 3.4e38, far above Long.MAX_VALUE,
    // so 1e20 throws.
    if(((Number)data).doubleValue() > Long.MAX_VALUE || ((Number)data).doubleValue() < Long.MIN_VALUE)
      throw new SQLException("Numeric Overflow");
    else
      return (((Number)data).longValue());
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
    // A float keeps 24 bits of precision, so the int 16,777,217 is stored as 16,777,216.
    setFloat(rhs);
  }

  /**
   * Set the underlying data to the short parameter.
   *
   * @param rhs short input parameter for setting the value.
   */
  public void setShort(short rhs)
  {
    setFloat(rhs);
  }

  /**
   * Set the underlying data to the byte parameter.
   *
   * @param rhs byte input parameter for setting the value.
   */
  public void setByte(byte rhs)
  {
    setFloat(rhs);
  }

  /**
   * Set the underlying data to the double parameter.
   *
   * @param rhs double input parameter for setting the value.
   */
  public void setDouble(double rhs)
  {
    // Doubles beyond the float range become Infinity, and extra precision is dropped.
    setFloat((float)rhs);
  }

  /**
   * Set the underlying data to the float parameter.
   *
   * @param rhs float input parameter for setting the value.
   */

  public void setFloat(float rhs)
  {
    data = new Float(rhs);
  }

  /**
   * Set the underlying data to the long parameter.
   *
   * @param rhs long input parameter for setting the value.
   */
  public void setLong(long rhs)
  {
    // The same 24-bit limit as in setInt applies to longs.
    setFloat(rhs);
  }
                        
  /**
   * Writes out its data to an output stream.
   *
   * @param out DataOutput of the Field.
   */
  void writeObject(DataOutput out) throws IOException
  {
    // Writes exactly 4 bytes, matching the single readFloat in readObject.
    out.writeFloat(getFloat());
  }

  /**
   * You must implement this command to read the data that you float-written.
   *
   * @param in Variable of type DataInput that must float-read back in the same data.
   */
  void readObject(DataInput in) throws IOException
  {
    float value = in.readFloat();
    data = new Float(value);
  }
}
