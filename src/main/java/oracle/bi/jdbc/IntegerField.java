package oracle.bi.jdbc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.sql.SQLException;

/**
 * Holds an Integer. All setters funnel into setInt, so wider inputs are cast to int first.
 */
class IntegerField extends NumberField
{

  /**
   * Constructor for the IntegerField with the int parameter as the data for the field.
   *
   * @param rhs integer data the Field is set to.
   */
  public IntegerField(int rhs)
  {
    super(new Integer(rhs));
  }

  /**
   * Constructor for a blank IntegerField.
   */
  public IntegerField()
  {
  }

  /*
    ================
    Get Methods
    ================
   */
  /**
   * Retrive the underlying data field a an Int.
   *
   * @return int
   */
  public int getInt()
  {
    return (((Number)data).intValue());
  }

  /**
   * Retrieve the underlying data field as a Byte
   *
   * @return byte
   * @throws Exception
   */
  public byte getByte() throws SQLException
  {
    // For example, 300 exceeds Byte.MAX_VALUE and throws "Numeric Overflow".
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

  /*
    ================
    Set Methods
    ================
   */

  /**
   * Set the values.
   *
   * @param rhs int - data for the field.
   */
  public void setInt(int rhs)
  {
    data = new Integer(rhs);
  }  

  /**
   * Set the underlying data to the short parameter.
   *
   * @param rhs short input parameter for setting the value.
   */
  public void  setShort(short rhs)
  {
    setInt(rhs);
  }

  /**
   * Set the underlying data to the byte parameter.
   *
   * @param rhs byte input parameter for setting the value.
   */
  public void setByte(byte rhs)
  {
    setInt(rhs);
  }

  /**
   * Set the underlying data to the double parameter.
   *
   * @param rhs double input parameter for setting the value.
   */
  public void setDouble(double rhs)
  {
    // The cast truncates toward zero and saturates: 3.9 gives 3, NaN gives 0, and 1e10 gives
    // Integer.MAX_VALUE.
    setInt((int) rhs);
  }

  /**
   * Set the underlying data to the float parameter.
   *
   * @param rhs float input parameter for setting the value.
   */

  public void setFloat(float rhs)
  {
    // The same truncation and saturation rules apply as in setDouble.
    setInt((int)rhs);
  }

  /**
   * Set the underlying data to the long parameter.
   *
   * @param rhs long input parameter for setting the value.
   */
  public void setLong(long rhs)
  {
    // The cast keeps only the low 32 bits: 4,294,967,297L is stored as 1, and 2,147,483,648L as
    // -2,147,483,648.
    setInt((int)rhs);
  }
                                
  /**
   * Writes out its data to an output stream.
   *
   * @param out DataOutput of the int.
   */
  void writeObject(DataOutput out) throws IOException
  {
    // Writes exactly 4 bytes, which readObject reads back with readInt.
    out.writeInt(getInt());
  }
  /**
   * You must implement this command to read the data that you int-written.
   *
   * @param in Variable of type DataInput that must read back in the same data.
   */
  void readObject (DataInput in) throws IOException
  {
    int value = in.readInt();
    data = new Integer(value);
  }
}
