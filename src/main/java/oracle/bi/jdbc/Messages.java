package oracle.bi.jdbc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The driver's messages and SQLStates, from oracle/bi/jdbc/messages.properties.
 */
class Messages
{
  private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("oracle.bi.jdbc.messages");

  private Messages()
  {
  }

  /**
   * A key missing from the bundle comes back as !key!.
   */
  static String getString(String key)
  {
    try
    {
      return RESOURCE_BUNDLE.getString(key);
    }
    catch (MissingResourceException e)
    {
      return '!' + key + '!';
    }
  }

  /**
   * The exception every unsupported JDBC method throws.
   */
  static AnaUnsupportedException unsupported()
  {
    return new AnaUnsupportedException(getString("AnaJdbcStatement.Unsupported_Function"),
        getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
  }
}
