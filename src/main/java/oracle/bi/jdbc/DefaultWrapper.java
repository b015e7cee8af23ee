package oracle.bi.jdbc;

import java.sql.SQLException;

/**
 * java.sql.Wrapper for the driver's objects, which wrap nothing but themselves.
 */
final class DefaultWrapper
{
  private DefaultWrapper()
  {
  }

  static <T> T unwrap(Object wrapper, Class<T> iface) throws SQLException
  {
    if (iface.isInstance(wrapper))
      return iface.cast(wrapper);
    throw new SQLException(wrapper.getClass().getName() + " does not wrap " + iface.getName());
  }
}
