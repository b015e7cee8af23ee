/*
 * Defines the upper-case connection property keys and turns a Properties set into an NQSDSN
 * descriptor. getNQSDSN derives a tenant string and a request type, then passes them with typed
 * values to the NQSDSN constructor. isSupportedProperty accepts or rejects a key by
 * case-insensitive name, and toString renders the set as "key=value;" pairs with password values
 * masked.
 */
package oracle.bi.jdbc;

import java.util.Enumeration;
import java.util.Properties;

import oracle.bi.utilityclient.NQSDSN;

class ConnectProperty
{
  public static final String HOST = "HOST";

  public static final String PORT = "PORT";

  public static final String CATALOG = "CATALOG";

  public static final String USER = "USER";

  public static final String PASSWORD = "PASSWORD";

  public static final String SSL = "SSL";

  public static final String SSL_KEY_STORE_FILE_NAME = "SSLKEYSTOREFILENAME";

  public static final String SSL_KEY_STORE_PASSWORD = "SSLKEYSTOREPASSWORD";

  public static final String TRUST_ANY_SERVER = "TRUSTANYSERVER";

  public static final String TRUST_STORE_FILE_NAME = "TRUSTSTOREFILENAME";

  public static final String TRUST_STORE_PASSWORD = "TRUSTSTOREPASSWORD";

  public static final String LOG_LEVEL = "LOGLEVEL";

  public static final String LOG_FILE_PATH = "LOGFILEPATH";
  
  public static final String PRIMARY_CCS_SERVER = "PRIMARYCCS";

  public static final String PRIMARY_CCS_PORT = "PRIMARYCCSPORT";

  public static final String SECONDARY_CCS_SERVER = "SECONDARYCCS";

  public static final String SECONDARY_CCS_PORT = "SECONDARYCCSPORT";
  
  public static final String REPOSITORY = "REPOSITORY";
  
  public static final String MAX_RECONNECT_ATTEMPTS = "MAXRECONNECTATTEMPTS";
  
  public static final String RPCCLIENT_EXPIRATION_TIME = "RPCCLIENTEXPIRATIONTIME";
  
  public static final String MAX_RPCCLIENT_COUNT = "MAXRPCCLIENTCOUNT";
  
  public static final String MAX_RPCCLIENT_CREATE_ATTEMPTS = "MAXRPCCLIENTCREATEATTEMPTS";
  
  public static final String HEARTBEAT_INTERVAL = "HEARTBEATINTERVAL";
  
  public static final String MAX_HEARTBEAT_ATTEMPTS = "MAXHEARTBEATATTEMPTS";
  
  public static final String APPLICATION_NAME = "APPLICATION_NAME";

  public static final String LOGINTIMEOUT = "LOGINTIMEOUT";
	
  public static final String READTIMEOUT = "READTIMEOUT";
	
  /**
   * Contains "NQ_SESSION.", so it also passes the substring test in isSupportedProperty; getNQSDSN
   * reads it to build the tenant string.
   */
  public static final String TENANTGUID = "NQ_SESSION.TENANTGUID";
  
  public static final String TENANTSERVICE = "NQ_SESSION.TENANTSERVICE";
  
  public static final String MASTERSERVER ="MASTERSERVER";

  private ConnectProperty()
  {
  }
  
  /**
   * PORT, both CCS ports and the six attempt, count, interval and expiration keys must hold
   * Integer objects, and SSL and TRUST_ANY_SERVER must hold Boolean objects, since they are read
   * with get and cast. A missing key gives a NullPointerException and a String value gives a
   * ClassCastException. Lookups are case-sensitive, so keys must be stored exactly as these
   * constants spell them.
   */
  static final NQSDSN getNQSDSN(Properties props)
  {
    String tenantInfo = props.getProperty(ConnectProperty.TENANTGUID);
    // With no tenant GUID, the repository name becomes the tenant string only if it contains a
    // colon, such as "a:b"; otherwise tenantInfo stays null or empty.
    if(tenantInfo == null || tenantInfo.length() == 0)
    {
    	String repositoryName = props.getProperty(ConnectProperty.REPOSITORY);
    	if(repositoryName != null && repositoryName.length() != 0 && repositoryName.contains(":"))
    		tenantInfo = repositoryName;
    }
    else
    {
    	String tenantService = props.getProperty(ConnectProperty.TENANTSERVICE);
    	// The colon is appended even without a service, so GUID "g1" alone gives "g1:", and with
    	// service "s" gives "g1:s".
    	tenantInfo += ":";
    	if(tenantService !=null && tenantService.length() != 0)
    		tenantInfo += tenantService;
    }
    
    // MASTERSERVER is matched case-insensitively: "yes" gives 2, "preferred" gives 1, and any
    // other, empty or absent value leaves 0.
    int requestType = 0;
    String strRequestType = props.getProperty(ConnectProperty.MASTERSERVER);
    if (strRequestType != null && strRequestType.length() != 0)
    {
	    if(strRequestType.equalsIgnoreCase("YES"))
	    	requestType = 2;
	    else if(strRequestType.equalsIgnoreCase("PREFERRED"))
	    	requestType = 1;
    }
    
    return new NQSDSN(props.getProperty(HOST), ((Integer) props.get(PORT)).toString(), ((Boolean) props
                                                                                            .get(SSL)).toString(),
                      props.getProperty(SSL_KEY_STORE_FILE_NAME), props.getProperty(SSL_KEY_STORE_PASSWORD),
                      ((Boolean) props.get(TRUST_ANY_SERVER)).toString(), props.getProperty(TRUST_STORE_FILE_NAME),
                      props.getProperty(TRUST_STORE_PASSWORD), props.getProperty(PRIMARY_CCS_SERVER),
                      ((Integer) props.get(PRIMARY_CCS_PORT)).toString(), props.getProperty(SECONDARY_CCS_SERVER),
                      ((Integer) props.get(SECONDARY_CCS_PORT)).toString(), tenantInfo, requestType,
                      ((Integer) props.get(MAX_RECONNECT_ATTEMPTS)).intValue(),
                      ((Integer) props.get(RPCCLIENT_EXPIRATION_TIME)).intValue(),
                      ((Integer) props.get(MAX_RPCCLIENT_COUNT)).intValue(),
                      ((Integer) props.get(MAX_RPCCLIENT_CREATE_ATTEMPTS)).intValue(),
                      ((Integer) props.get(HEARTBEAT_INTERVAL)).intValue(),
                      ((Integer) props.get(MAX_HEARTBEAT_ATTEMPTS)).intValue());
  }

  /**
   * Matches the key constants and "IMPERSONATE" ignoring case, and also accepts any key containing
   * "NQ_SESSION." anywhere, such as "nq_session.lang". A null prop throws NullPointerException.
   */
  static final boolean isSupportedProperty(String prop)
  {
    return (prop.equalsIgnoreCase(HOST) || prop.equalsIgnoreCase(PORT) || prop.equalsIgnoreCase(CATALOG)
            || prop.equalsIgnoreCase(USER) || prop.equalsIgnoreCase(PASSWORD) || prop.equalsIgnoreCase(SSL)
            || prop.equalsIgnoreCase(SSL_KEY_STORE_FILE_NAME) || prop.equalsIgnoreCase(SSL_KEY_STORE_PASSWORD)
            || prop.equalsIgnoreCase(TRUST_ANY_SERVER) || prop.equalsIgnoreCase(TRUST_STORE_FILE_NAME)
            || prop.equalsIgnoreCase(TRUST_STORE_PASSWORD) || prop.equalsIgnoreCase(LOG_LEVEL)
            || prop.equalsIgnoreCase(LOG_FILE_PATH) || prop.equalsIgnoreCase(PRIMARY_CCS_SERVER)
            || prop.equalsIgnoreCase(PRIMARY_CCS_PORT) || prop.equalsIgnoreCase(SECONDARY_CCS_SERVER)
            || prop.equalsIgnoreCase(SECONDARY_CCS_PORT) || prop.equalsIgnoreCase(MAX_RECONNECT_ATTEMPTS)
            || prop.equalsIgnoreCase(RPCCLIENT_EXPIRATION_TIME) || prop.equalsIgnoreCase(MAX_RPCCLIENT_COUNT)
            || prop.equalsIgnoreCase(MAX_RPCCLIENT_CREATE_ATTEMPTS) || prop.equalsIgnoreCase(HEARTBEAT_INTERVAL)
            || prop.equalsIgnoreCase(MAX_HEARTBEAT_ATTEMPTS) || prop.equalsIgnoreCase(APPLICATION_NAME)
            || prop.equalsIgnoreCase("IMPERSONATE") || prop.equalsIgnoreCase(MASTERSERVER) || prop.equalsIgnoreCase(REPOSITORY) || 
	prop.toUpperCase().indexOf("NQ_SESSION.") >= 0 || prop.equalsIgnoreCase(LOGINTIMEOUT) || prop.equalsIgnoreCase(READTIMEOUT));
  }

  /**
   * Each key is cast to String, so a non-String key throws ClassCastException. Entries appear in
   * the table's enumeration order; HOST=h and PASSWORD=p yield "HOST=h;PASSWORD=***;" in some
   * order.
   */
  public static final String toString(Properties prop)
  {
    Enumeration e = prop.keys();
    String retVal = "";
    while (e.hasMoreElements())
    {
      Object key = e.nextElement();
      String strKey = (String) key;
      retVal += strKey;
      retVal += "=";
      String value = "";
      if (strKey.equalsIgnoreCase(PASSWORD) || strKey.equalsIgnoreCase(TRUST_STORE_PASSWORD)
          || strKey.equalsIgnoreCase(SSL_KEY_STORE_PASSWORD))
        value = "***";
      else
      {
        // Non-string values print through toString, so Integer and Boolean entries appear as
        // digits and true/false.
        value = prop.get(strKey).toString();
        if (value == null)
          value = "";
      }
      retVal += value;
      retVal += ";";
    }
    return retVal;
  }
}
