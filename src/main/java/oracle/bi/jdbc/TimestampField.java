package oracle.bi.jdbc;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Holds a date and time of day.
 */
class TimestampField extends AbstractDateField
{
  public TimestampField()
  {
  }

  public TimestampField(Timestamp ts)
  {
    super(ts);
  }

  /**
   * The timestamp is copied first, so the caller's object is left as it was.
   */
  public TimestampField(Timestamp ts, Calendar cal)
  {
    super(new Timestamp(ts.getTime()), cal);
  }

  public Object getObject()
  {
    return getTimestamp();
  }

  public String getString()
  {
    return data == null ? null : getTimestamp().toString();
  }

  public String getSQLValueString()
  {
    return "TIMESTAMP'" + getTimestamp() + "'";
  }
}
