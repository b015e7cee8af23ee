/*
 * Keeps one row's values as an array of typed Field objects beside a parallel array of null flags,
 * both sized from the metadata's field count. The constructor picks each Field class from the
 * column's type code. The get and set methods hand each call, by index, to that column's field and
 * its own conversions. writeRecord and readRecord move the whole row to and from a
 * RandomAccessFile in column order. A record read back must be built from the same metadata as the
 * one written, since the stream carries neither the column count nor the types.
 */
package oracle.bi.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

import oracle.bi.utilityclient.NQRecordMetaData;

/**
 * One row: a Field for each column, typed from the metadata, and a null flag for each. Indexes
 * start at 0.
 */
class Record
{
  /**
   * Same length as nulls; slot i is the column at index i.
   */
  private final Field[] fields;
  /**
   * The null flag is kept apart from the field's value, so a column can be flagged null while its
   * Field still holds an older or default value.
   */
  private final boolean[] nulls;

  public Record(NQRecordMetaData metaData)
  {
    fields = new Field[metaData.countField_];
    nulls = new boolean[metaData.countField_];
    for (int i = 0; i < fields.length; i++)
      fields[i] = newField(metaData.getDesc(i).dataType_);
  }

  /**
   * A blank field of the class that holds the type code's values.
   */
  private static Field newField(int type)
  {
    // Codes 0, 7, 8 and 24, for example, all give a ByteField; any code not listed here, negative
    // ones included, falls through to StringField.
    switch (type)
    {
      case 0:
      case 7:
      case 8:
      case 24:
        return new ByteField();
      case 9:
      case 10:
        return new ShortField();
      case 11:
      case 12:
        return new IntegerField();
      case 13:
        return new FloatField();
      case 14:
        return new DoubleField();
      case 4:
      case 5:
      case 6:
        // Binary columns start out holding an empty array rather than no value.
        return new BinaryField(new byte[0]);
      case 18:
        return new DateField();
      case 19:
        return new TimeField();
      case 20:
      case 21:
        return new TimestampField();
      default:
        return new StringField();
    }
  }

  public void putField(int i, Field field)
  {
    // Replaces the column's field outright, so a field of another class can take its place; the
    // null flag is left as it was.
    fields[i] = field;
  }

  public void setNull(int i, boolean isNull)
  {
    nulls[i] = isNull;
  }

  public boolean isNull(int i)
  {
    return nulls[i];
  }

  /**
   * Per field: the null flag, whether a value follows, then the value as the field writes it. A
   * null field has no value to write.
   */
  public void writeRecord(RandomAccessFile out) throws IOException
  {
    for (int i = 0; i < fields.length; i++)
    {
      // hasValue is false both for a flagged null and for a field whose data is null, so a column
      // flagged null writes true then false, and an unflagged column with no data writes false
      // then false.
      boolean hasValue = !nulls[i] && fields[i].data != null;
      out.writeBoolean(nulls[i]);
      out.writeBoolean(hasValue);
      if (hasValue)
        fields[i].writeObject(out);
    }
  }

  public void readRecord(RandomAccessFile in) throws IOException
  {
    for (int i = 0; i < fields.length; i++)
    {
      // Mirrors writeRecord: two booleans per column, then the field's bytes only when the second
      // boolean is true.
      nulls[i] = in.readBoolean();
      // When no value follows, the field's data is cleared, so a value from an earlier row read
      // into this record does not linger.
      if (in.readBoolean())
        fields[i].readObject(in);
      else
        fields[i].data = null;
    }
  }

  /**
   * Each getter leaves the conversion to the column's Field, so the result, or an exception such
   * as TypeConversionError or Numeric Overflow, depends on the field's class and not on Record.
   */
  public String getString(int i) { return fields[i].getString(); }
  public byte getByte(int i) throws SQLException { return fields[i].getByte(); }
  public short getShort(int i) throws SQLException { return fields[i].getShort(); }
  public int getInteger(int i) throws SQLException { return fields[i].getInt(); }
  public long getLong(int i) throws SQLException { return fields[i].getLong(); }
  public float getFloat(int i) throws SQLException { return fields[i].getFloat(); }
  public double getDouble(int i) throws SQLException { return fields[i].getDouble(); }
  public boolean getBoolean(int i) throws SQLException { return fields[i].getBoolean(); }
  public byte[] getBytes(int i) throws SQLException { return fields[i].getBytes(); }
  public Object getObject(int i) { return fields[i].getObject(); }
  public Blob getBlob(int i) throws SQLException { return fields[i].getBlob(); }
  public InputStream getBinaryStream(int i) throws SQLException { return fields[i].getBinaryStream(); }
  public Date getDate(int i) throws SQLException { return fields[i].getDate(); }
  public Time getTime(int i) throws SQLException { return fields[i].getTime(); }
  public Timestamp getTimestamp(int i) throws SQLException { return fields[i].getTimestamp(); }
  public Date getDate(int i, Calendar cal) throws SQLException { return fields[i].getDate(cal); }
  public Time getTime(int i, Calendar cal) throws SQLException { return fields[i].getTime(cal); }
  public Timestamp getTimestamp(int i, Calendar cal) throws SQLException { return fields[i].getTimestamp(cal); }

  /**
   * Setters never touch the null flag; a caller storing a value in a column flagged null must also
   * clear the flag with setNull.
   */
  public void setByte(int i, byte x) throws SQLException { fields[i].setByte(x); }
  public void setShort(int i, short x) throws SQLException { fields[i].setShort(x); }
  public void setInt(int i, int x) throws SQLException { fields[i].setInt(x); }
  public void setLong(int i, long x) throws SQLException { fields[i].setLong(x); }
  public void setFloat(int i, float x) throws SQLException { fields[i].setFloat(x); }
  public void setDouble(int i, double x) throws SQLException { fields[i].setDouble(x); }
  public void setString(int i, String x) { fields[i].setString(x); }
  public void setDate(int i, Date x) throws SQLException { fields[i].setDate(x); }
  public void setTime(int i, Time x) throws SQLException { fields[i].setTime(x); }
  public void setTimestamp(int i, Timestamp x) throws SQLException { fields[i].setTimestamp(x); }

  /**
   * The calendar's zone converts the value, as the date fields' calendar constructors do.
   */
  public void setDate(int i, Date x, Calendar cal) { fields[i] = new DateField(x, cal); }
  /**
   * Like setDate with a calendar, these replace the column's field, so from then on the column
   * holds that class whatever its type code was.
   */
  public void setTime(int i, Time x, Calendar cal) { fields[i] = new TimeField(x, cal); }
  public void setTimestamp(int i, Timestamp x, Calendar cal) { fields[i] = new TimestampField(x, cal); }

  public String toString()
  {
    StringBuilder text = new StringBuilder();
    for (int i = 0; i < fields.length; i++)
      text.append(i == 0 ? "" : ", ").append(nulls[i] ? "null" : fields[i].getString());
    return text.toString();
  }
}
