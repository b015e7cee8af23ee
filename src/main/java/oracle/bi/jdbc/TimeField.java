package oracle.bi.jdbc;

import java.sql.Time;
import java.util.Calendar;

/**
 * Holds a time of day.
 */
class TimeField extends AbstractDateField
{
  public TimeField()
  {
  }

  public TimeField(Time time)
  {
    super(time);
  }

  /**
   * The time is copied first, so the caller's object is left as it was.
   */
  public TimeField(Time time, Calendar cal)
  {
    super(new Time(time.getTime()), cal);
  }

  public Object getObject()
  {
    return data == null ? null : new Time(((java.util.Date) data).getTime());
  }

  public String getString()
  {
    return data == null ? null : getObject().toString();
  }

  public String getSQLValueString()
  {
    return "CAST(TIMESTAMP'" + getTimestamp() + "' AS TIME)";
  }
}
