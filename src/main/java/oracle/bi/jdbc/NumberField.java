package oracle.bi.jdbc;

/**
 * Base of the numeric fields: data is a Number, and any width can be read from it. Non-zero reads
 * as true.
 */
abstract class NumberField extends Field
{
  public NumberField()
  {
  }

  public NumberField(Object value)
  {
    super(value);
  }

  public boolean getBoolean()
  {
    return ((Number) data).doubleValue() != 0;
  }

  public byte getByte() throws java.sql.SQLException
  {
    return ((Number) data).byteValue();
  }

  public short getShort() throws java.sql.SQLException
  {
    return ((Number) data).shortValue();
  }

  public int getInt() throws java.sql.SQLException
  {
    return ((Number) data).intValue();
  }

  public long getLong() throws java.sql.SQLException
  {
    return ((Number) data).longValue();
  }

  public float getFloat() throws java.sql.SQLException
  {
    return ((Number) data).floatValue();
  }

  public double getDouble()
  {
    return ((Number) data).doubleValue();
  }

  /**
   * Stored through setDouble, so each field narrows the value its own way.
   */
  public void setLong(long rhs) throws TypeConversionError
  {
    setDouble(rhs);
  }

  public String getSQLValueString()
  {
    return data.toString();
  }
}
