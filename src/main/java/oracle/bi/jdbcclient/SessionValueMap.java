package oracle.bi.jdbcclient;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The name and value pairs a session is opened with, in the order they were first set.
 */
public class SessionValueMap
{
  private final LinkedHashMap<String, String> values_ = new LinkedHashMap<String, String>();

  public SessionValueMap()
  {
  }

  public synchronized void setSessionValue(String name, String value)
  {
    values_.put(name, value);
  }

  public synchronized void clear()
  {
    values_.clear();
  }

  synchronized Map<String, String> copy()
  {
    return new LinkedHashMap<String, String>(values_);
  }
}
