package oracle.bi.jdbc;

import java.sql.Date;
import java.sql.Time;
import java.util.Calendar;

class DateField extends AbstractDateField
{
  /**
   * Blank constructor for creating the DateField.
   */
  public DateField()
  {
  }

  /**
   * Constructor for the DateField that initializes it with the parameter.
   *
   * @param date The date passed during initialization.
   */
  public DateField(Date date)
  {
    super(date);
  }

  /**
   * The date is copied into a new Date first, so later changes to the caller's object do not alter
   * this field.
   */
  public DateField(Date date, Calendar cal)
  {
    super(new Date(date.getTime()), cal);
  }

  /*
    ==============
    Get Methods
    ==============
  */
  public Time getTime(Calendar cal) throws TypeConversionError
  {
    // A date has no time of day, so Time conversion is always refused.
    throw new TypeConversionError(getDataClass(), Time.class);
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
   * The value as a java.sql.Date, as JDBC gives a DATE column.
   */
  public Object getObject()
  {
    return data == null ? null : new Date(((java.util.Date) data).getTime());
  }

  public String getString()
  {
    return data == null ? null : getObject().toString();
  }

  /**
   * Return a a SQL string representation of the field i.e.
   * CAST (TIMESTAMP + YYYY-MM-DD hh:mm:ss.zzz + AS DATE)
   * @return String SQL value string  
   */
  public String getSQLValueString()
  {
    return "CAST(TIMESTAMP'" + getTimestamp() + "' AS DATE)";
  }
}
