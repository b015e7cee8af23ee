package oracle.bi.jdbc;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Base of all column values. Every typed getter and most setters throw TypeConversionError naming
 * the stored class and the requested type. Subclasses override only the conversions they support.
 */
abstract class Field
{
  /**
   * Current value; its runtime class is what TypeConversionError reports.
   */
  protected Object data;

  public Field(Object value)
  {
    data = value;
  }

  public Field()
  {
    // A blank field holds a plain Object rather than null, so getDataClass and getString work
    // before any value is set.
    data = new Object();
  }

  /*
    ===================
    Field methods
    ===================
   */

  protected Class getDataClass()
  {
    // Throws NullPointerException if data was set to null, for example through setString(null).
    return data.getClass();
  }

  /**
   * Writes out its data to an output stream.
   *
   * @param out DataOutput of the Field.
   */
  void writeObject(DataOutput out) throws IOException
  {
    // The value goes out as its toString text. writeUTF throws UTFDataFormatException if the
    // encoded text exceeds 65,535 bytes.
    out.writeUTF(data.toString());
  }

  /**
   * You must implement this command to read the data that you wrote.
   *
   * @param in Variable of type DataInput that must read back in the same data.
   */
  void readObject(DataInput input) throws IOException
  {
    // Always reads back a String, so a round trip through the stream leaves data as text, whatever
    // type it held before. Subclasses that write binary must override both methods together.
    data = input.readUTF();
  }

  /*
    ==============
    Get Methods
    ==============
   */

  /**
   * @return boolean
   */
  public boolean getBoolean() throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), boolean.class);
  }

  /**
   * Retrieve the underlying data field as a Byte
   *
   * @return byte
   * @throws Exception
   */
  public byte getByte() throws SQLException
  {
    throw new TypeConversionError(getDataClass(), byte.class);
  }

  /**
   * Retrieve the underlying data field as a Double
   *
   * @return double
   * @throws Exception
   */
  public double getDouble() throws SQLException
  {
    throw new TypeConversionError(getDataClass(), double.class);
  }

  /**
   * Retrieve the underlying data field as a Float.
   *
   * @return
   * @throws Exception
   */
  public float getFloat() throws SQLException
  {
    throw new TypeConversionError(getDataClass(), float.class);
  }

  /**
   * Retrieve the underlying data field as a Int.
   *
   * @return
   * @throws Exception
   */
  public int getInt() throws SQLException
  {
    throw new TypeConversionError(getDataClass(), int.class);
  }

  /**
   * Retrieve the underlying data field as a Long.
   *
   * @return
   * @throws Exception
   */
  public long getLong() throws SQLException
  {
    throw new TypeConversionError(getDataClass(), long.class);
  }

  /**
   * Retrieve the underlying data field as a Short.
   *
   * @return
   * @throws Exception
   */
  public short getShort() throws SQLException
  {
    throw new TypeConversionError(getDataClass(), short.class);
  }


  /*
    ================================
       Date, Time, and Timestamp
    ================================
   */

  /**
   * Retrieve the underlying data field as a Date object.
   *
   * @return Date object
   */
  public Date getDate() throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Date.class);
  }

  /**
   * Retrieve the underlying data field as a Time object.
   *
   * @return Time object
   */
  public Time getTime() throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Time.class);
  }

  /**
   * Retrieve the underlying data field as a Timestamp object.
   *
   * @return Timestamp object
   */
  public Timestamp getTimestamp() throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Timestamp.class);
  }

  /**
   * Retrieve the underlying data field as a Date object.
   * but taking a calendar object in arg.
   *
   * @return Date object
   */
  public Date getDate(Calendar cl) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Date.class);
  }

  /**
   * Retrieve the underlying data field as a Time object.
   * but taking a calendar object in arg.
   *
   * @return Time object
   */
  public Time getTime(Calendar cl) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Time.class);
  }

  /**
   * Retrieve the underlying data field as a Timestamp object.
   * but taking a calendar object in arg.
   *
   * @return Timestamp object
   */
  public Timestamp getTimestamp(Calendar cl) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Timestamp.class);
  }


  /*
    ================================
            Bytes and Strings
    ================================
   */

  /**
   * Used by some of the Field classes to get the String value quickly.
   *
   * @return the data as a String
   */
  public String getString()
  {
    // Returns null rather than throwing when data is null.
    return data == null ? null : data.toString();
  }

  /**
   * Retrieves an object of type Byte
   *
   * @return Object of type Byte
   */
  public byte[] getBytes() throws TypeConversionError
  {
    // Byte arrays, blobs and streams are refused here with Byte.class as the target type.
    throw new TypeConversionError(getDataClass(), Byte.class);
  }
  
  
  /*
    ================================
    Blobs and Streams
    ================================
   */

  /**
   * Get as a Blob object.
   *
   * @return Blob object
   */
  public Blob getBlob() throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Byte.class);
  }

  /**
   * Get as a Binary Stream object.
   *
   * @return InputStream
   */
  public InputStream getBinaryStream() throws SQLException
  {
    throw new TypeConversionError(getDataClass(), Byte.class);
  }

  /*
    ==================
    Utility Methods
    ==================
   */

  /**
   * Get the object stored as a Java object
   *
   * @return object stored
   */
  public Object getObject()
  {
    return data;
  }
  
  /**
   * Get the string represenation of the object stored as SQL
   *
   * @return the sql represenation of the data stored
   */
  public abstract String getSQLValueString();
  
  /*
    ================
    Set Methods
    ================
   */
  /**
   * Sets a Date Field to value given as param.
   */
  public void setDate(Date rhs) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Date.class);
  }

  /**
   * Sets a Time Field to value given as param.
   */
  public void setTime(Time rhs) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Time.class);
  }

  /**
   * Sets a Timestamp Field to value given as param.
   */
  public void setTimestamp(Timestamp rhs) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), Timestamp.class);
  }


  /**
   * Sets a Date Field to value given as param.
   */
  public void setDate(Date rhs, Calendar cal) throws TypeConversionError
  {
    // The calendar is not used; the field keeps the value's toString text, whereas the
    // one-argument setDate throws.
    data = rhs.toString();
  }

  /**
   * Sets a Time Field to value given as param.
   */
  public void setTime(Time rhs, Calendar cal) throws TypeConversionError
  {
    data = rhs.toString();
  }

  /**
   * Sets a Timestamp Field to value given as param.
   */
  public void setTimestamp(Timestamp rhs, Calendar cal) throws TypeConversionError
  {
    data = rhs.toString();
  }

  /**
   * Set the underlying data to the int parameter.
   *
   * @param rhs int input parameter for setting the value.
   */
  public void setInt(int rhs) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), int.class);
  }

  /**
   * Set the underlying data to the short parameter.
   *
   * @param rhs short input parameter for setting the value.
   */
  public void setShort(short rhs) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), short.class);
  }

  /**
   * Set the underlying data to the byte parameter.
   *
   * @param rhs byte input parameter for setting the value.
   */
  public void setByte(byte rhs) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), byte.class);
  }

  /**
   * Set the underlying data to the long parameter.
   *
   * @param rhs long input parameter for setting the value.
   */
  public void setLong(long rhs) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), long.class);
  }

  /**
   * Set the underlying data to the double parameter.
   *
   * @param rhs double input parameter for setting the value.
   */
  public void setDouble(double rhs) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), double.class);
  }

  /**
   * Set the underlying data to the float parameter.
   *
   * @param rhs float input parameter for setting the value.
   */
  public void setFloat(float rhs) throws TypeConversionError
  {
    throw new TypeConversionError(getDataClass(), float.class);
  }

  /**
   * Set the underlying data to the string parameter.
   *
   * @param s String input parameter for setting the value.
   */
  public void setString(String s)
  {
    // Stores the string as is, including null, in place of the current value.
    data = s;
  }
  
  /**
   * Set the underlying data to the byte array parameter.
   *
   * @param rhs byte[] input parameter for setting the value.
   */
  public void setBytes(byte rhs[]) throws TypeConversionError
  {
	  throw new TypeConversionError(getDataClass(), byte.class);
  }

  /**
   * Returns an instant whose wall-clock reading in the JVM default zone equals the reading of
   * millis in tz. For example, with the default zone at UTC+1 and tz at UTC-5, it subtracts
   * 3,600,000 and adds -18,000,000, moving the instant 6 hours earlier.
   */
  protected long convertToTimeZone(long millis, TimeZone tz)
  {
    return (millis - TimeZone.getDefault().getOffset(millis) + tz.getOffset(millis));
  }

  /**
   * Inverse of convertToTimeZone. Both offsets are taken at the input instant, so near a
   * daylight-saving change the two may not cancel exactly.
   */
  protected long convertFromTimeZone(long millis, TimeZone tz)
  {
    return (millis + TimeZone.getDefault().getOffset(millis) - tz.getOffset(millis));
  }
}
