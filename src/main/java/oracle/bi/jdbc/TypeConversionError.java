package oracle.bi.jdbc;

import java.sql.SQLException;

/**
 * A value asked for as a type its field cannot give.
 */
public class TypeConversionError extends SQLException
{
  public TypeConversionError(Class from, Class to)
  {
    super("Cannot convert " + from.getName() + " to " + to.getName());
  }
}
