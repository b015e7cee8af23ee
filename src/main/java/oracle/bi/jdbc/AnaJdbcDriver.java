/*
 * Registers itself with DriverManager when loaded, and turns a jdbc:oraclebi URL plus a property
 * map into a connection. connect calls parseURL, which starts from getDefaultProperties and then
 * lays over it the host and port from the URL, the name=value pairs from the URL and finally the
 * caller's map, each value passing through setProperty's typing and range checks. After setting up
 * the log file and level, connect requires USER, PASSWORD, HOST and PORT. It then calls
 * connectToNQSNode, which picks a plain or SSL socket factory, packs the session values and builds
 * an AnaJdbcConnection. The static LOG logger is shared by every driver instance.
 */
package oracle.bi.jdbc;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.SocketFactory;

import oracle.bi.jdbcclient.SessionValueMap;
import oracle.bi.security.SSL;
import oracle.bi.utilityclient.NQSDSN;
import oracle.bi.utilityclient.Security;

/**
 * Oracle BI Server JDBC Driver Class.
 *
 */
public class AnaJdbcDriver implements Driver {

	private static final int MINOR_VERSION = 0;
	private static final int MAJOR_VERSION = 1;
	private static final Pattern URL_PATTERN = Pattern.compile(
			"jdbc:oraclebi:(?://(.*?):(\\d*)/)?(.*=.*;)*", Pattern.CASE_INSENSITIVE);
	private static final String URL_SAMPLE_PATTERN = "jdbc:oraclebi:[//host:port/][name=value;]";
	/**
	 * The lazy groups split one pair at a time, so USER=a;PASSWORD=b; yields USER/a and then
	 * PASSWORD/b; text after the last semicolon is never found.
	 */
	private static final Pattern PROPS_PATTERN = Pattern.compile("(.*?)=(.*?);");

	public static Logger LOG = Logger.getLogger("oracle.bi");

	static {
		try {
			// Registering in the static block means loading this class is enough to make the
			// driver known to DriverManager; a failure is only printed, which leaves the class
			// loaded but unregistered.
			DriverManager.registerDriver(new AnaJdbcDriver());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set by the first connect whose LOGFILEPATH yields a working FileHandler; once it is set,
	 * LOGFILEPATH values from later connects are ignored.
	 */
	FileHandler fileHandler = null;

	public int getMajorVersion() {
		return MAJOR_VERSION;
	}

	public int getMinorVersion() {
		return MINOR_VERSION;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public boolean acceptsURL(String url) throws SQLException {
		// Only the lowercased prefix is checked, so this can accept a URL for which connect still
		// returns null because URL_PATTERN does not match.
		return url.toLowerCase().startsWith("jdbc:oraclebi");
	}

	/**
	 * Stores one property in typed form and returns false only for an unknown, non-empty name. A
	 * bad value either keeps the existing value with a warning or raises SQLException, depending
	 * on the property. Both callers pass names that are already upper-cased.
	 */
	boolean setProperty(Properties props, String property, String value)
			throws SQLException {
		if ("LOGLEVEL".equals(property)) {
			try {
				// Stored as a Level object because connect casts it straight to Level; an unknown
				// name such as LOUD leaves the property unset.
				props.put(property, Level.parse(value.toUpperCase()));
			} catch (IllegalArgumentException e) {
				LOG
						.warning("LogLevel must be one of SEVERE, WARNING, INFO, CONFIG, FINE, FINER, or FINEST. Using default.");
			}
		} else if ("TRUSTANYSERVER".equals(property)) {
			// Accepts true or false in any letter case; a value such as yes logs a warning and
			// keeps the default Boolean.FALSE.
			if ("True".equalsIgnoreCase(value)
					|| "False".equalsIgnoreCase(value)) {
				// Boolean.valueOf returns the shared TRUE and FALSE instances, and the == tests in
				// validateSSLOption and connectToNQSNode depend on that.
				props.put(property, Boolean.valueOf(value));
			} else {
				LOG
						.warning("TrustAnyServer must be either TRUE or FALSE. Using default value false.");
			}
		} else if ("SSL".equals(property)) {
			if ("True".equalsIgnoreCase(value)
					|| "False".equalsIgnoreCase(value)) {
				props.put(property, Boolean.valueOf(value));
			} else {
				LOG.warning("SSL must be either TRUE or FALSE. Using default false.");
			}
		} else if ("PRIMARYCCSPORT".equals(property)
				|| "SECONDARYCCSPORT".equals(property)) {
			// An empty port keeps the default 9706 with a warning, and a non-numeric one fails the
			// whole connect; zero and negative numbers pass here, unlike in the branch below.
			if ("".equals(value)) {
				LOG.warning("The value of " + property + " is empty. " + "Using default value " + props.get(property) + ".");
			} else {
				try {
					props.put(property, Integer.valueOf(value));
				} catch (NumberFormatException e) {
					throw new SQLException("The value of " + property
							+ " must be an integer.");
				}
			}

		} else if ("MAXRECONNECTATTEMPTS".equals(property)
				|| "MAXRPCCLIENTCOUNT".equals(property)
				|| "MAXRPCCLIENTCREATEATTEMPTS".equals(property)
				|| "HEARTBEATINTERVAL".equals(property)
				|| "MAXHEARTBEATATTEMPTS".equals(property)
				|| "LOGINTIMEOUT".equals(property)
				|| "READTIMEOUT".equals(property)
				|| "PORT".equals(property)) {
			try {
				// Zero or a negative number keeps the previous value, so PORT=0 leaves 9703, while
				// PORT=abc throws. LOGINTIMEOUT and READTIMEOUT have no default, so a rejected
				// value leaves them absent.
				if (Integer.parseInt(value) <= 0) {
					LOG.warning("The value of " + property + " must be more than zero. " + "Using default value " + props.get(property) + ".");
				} else {				
					props.put(property, Integer.valueOf(value));
				}
			} catch (NumberFormatException e) {
				throw new SQLException("The value of " + property + " must be an integer.");
			}
		} else if ("RPCCLIENTEXPIRATIONTIME".equals(property)) {
			try {
				// Any integer is taken, including zero and negatives.
				props.put(property, Integer.valueOf(value));
			} catch (NumberFormatException e) {
				throw new SQLException("The value of " + property + " must be an integer.");
			}
		} else if (ConnectProperty.isSupportedProperty(property.toUpperCase())) {
			// Any other name that ConnectProperty supports is stored unchecked as a string under
			// its upper-cased name.
			props.put(property.toUpperCase(), value);
		} else if (property == null || property.length() == 0) {
			// empty property names are ignored
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Builds a fresh Properties on each call, so callers can change their copy freely. Ports and
	 * counts are Integers and flags are Booleans, matching what setProperty stores. USER,
	 * PASSWORD, LOGINTIMEOUT and READTIMEOUT have no default.
	 */
	public static Properties getDefaultProperties() {
		Properties props = new Properties();
		props.put("HOST", "defaulthost");
		props.put("PORT", new Integer(9703));
		props.put("CATALOG", "");
		props.put("SSL", Boolean.FALSE);
		props.put("SSLKEYSTOREPASSWORD", "");
		props.put("TRUSTANYSERVER", Boolean.FALSE);
		props.put("TRUSTSTOREPASSWORD", "");
		props.put("PRIMARYCCS", "");
		props.put("PRIMARYCCSPORT", new Integer(9706));
		props.put("SECONDARYCCS", "");
		props.put("SECONDARYCCSPORT", new Integer(9706));
		props.put("MAXRECONNECTATTEMPTS", new Integer(3));
		props.put("RPCCLIENTEXPIRATIONTIME", new Integer(60));
		props.put("MAXRPCCLIENTCOUNT", new Integer(100));
		props.put("MAXRPCCLIENTCREATEATTEMPTS", new Integer(3));
		props.put("HEARTBEATINTERVAL", new Integer(60));
		props.put("MAXHEARTBEATATTEMPTS", new Integer(3));
		return props;
	}

	Properties parseURL(String url, Map info) throws SQLException {
		Properties props = getDefaultProperties();
		// A final semicolon is added only if the URL still matches after it: jdbc:oraclebi:USER=a
		// becomes jdbc:oraclebi:USER=a;, but a bare jdbc:oraclebi: stays as it is, because a lone
		// semicolon is not a pair.
		if (!url.endsWith(";")) {
			String aurl = url + ";";
			if (URL_PATTERN.matcher(aurl).matches()) {
				url = aurl;
			}
		}
		Matcher m = URL_PATTERN.matcher(url);
		// null tells connect, and through it DriverManager, that this URL belongs to some other
		// driver.
		if (!m.matches())
			return null;
		if (null != m.group(1))
			props.put("HOST", m.group(1));
		// An empty port, as in //h1:/, keeps the default 9703.
		if (null != m.group(2) && m.group(2).length() > 0)
			props.put("PORT", Integer.valueOf(m.group(2)));
		if (null != m.group(3)) {
			Matcher propsMatcher = PROPS_PATTERN.matcher(m.group(3));
			while (propsMatcher.find()) {
				String property = propsMatcher.group(1).trim()
						.toUpperCase();
				String value = propsMatcher.group(2).trim();
				// An unknown name in the URL is fatal, while an unknown key in the info map below
				// only logs a warning.
				if (!setProperty(props, property, value)) {
					LOG.warning("Unsupported property "
							+ property.toUpperCase());
					throw new SQLException(
							"Unsupported property passed in URL "
									+ property.toUpperCase(),
							Messages
									.getString("AnaJdbcStatement.SQLState_FunctionNotSupported"));
				}
			}
		}
		// The map is applied after the URL, so a key given in both places takes the map's value;
		// toString lets the map's values be of any type.
		Iterator infoIter = info.keySet().iterator();
		while (infoIter.hasNext()) {
			String key = (String) infoIter.next();
			String keyValue = info.get(key).toString();
			String upperKey = key.toUpperCase();
			if (!setProperty(props, upperKey, keyValue)) {
				LOG.warning("Unsupported property passed in properties: " + key + "=" + keyValue);
			}
		}
		return props;
	}

	/**
	 * Chains SQLExceptions: when there is no root yet, a new root is made from the first error's
	 * text, and each later error is attached with setNextException.
	 */
	static SQLException ChainException(SQLException root, SQLException next)
	{
		if(root == null)
			root = new SQLException(next.toString());
		else 
			root.setNextException(next);
		return root;
	}

    /**
     * Collects every unreadable-file problem into one chain before asking SSL for a socket
     * factory. Every exception, that chain included, is caught and rethrown as a single
     * SQLException that carries its toString text.
     */
    SocketFactory validateSSLOption(Properties props) throws SQLException
    {
    	try{
    		String keyFileName = props.containsKey("SSLKEYSTOREFILENAME") ? (String)props.get("SSLKEYSTOREFILENAME") : null;
	        String keyPassword = props.containsKey("SSLKEYSTOREPASSWORD") ? (String)props.get("SSLKEYSTOREPASSWORD") : null;
	        boolean trustAnyServer = false;
	        if(props.containsKey("TRUSTANYSERVER"))
	        	trustAnyServer = (Boolean.TRUE == (Boolean)props.get("TRUSTANYSERVER"));
	        String trustFileName = props.containsKey("TRUSTSTOREFILENAME") ? (String)props.get("TRUSTSTOREFILENAME") : null;
	        String trustPassword = props.containsKey("TRUSTSTOREPASSWORD") ? (String)props.get("TRUSTSTOREPASSWORD") : null;
	        SQLException acculatedException = null;
	        if(keyFileName != null && keyFileName.length() > 0) {
		        File keyFile = new File(keyFileName);
		        if(keyFile.canRead() == false)
		        	acculatedException = ChainException(acculatedException, new SQLException("key file name" + keyFileName + " cannot be read"));
	        }
	        // Unless TRUSTANYSERVER is true, a readable TRUSTSTOREFILENAME is required; a key
	        // store file is checked only when one is named.
	        if(!trustAnyServer)
	        {
	        	if( (trustFileName == null) || (trustFileName.length() == 0)){
		        	acculatedException = ChainException(acculatedException, new SQLException(" trust any server is set but trustFileName is not specified"));
	        	}
	        	else if(new File(trustFileName).canRead() == false)
		        	acculatedException = ChainException(acculatedException, new SQLException("trust store filename" + trustFileName + " cannot be read"));
	        }
	        if(acculatedException != null)
	        	throw acculatedException;

	        return SSL.getSocketFactory(keyFileName, keyPassword, trustAnyServer, trustFileName, trustPassword);
    	}catch(Exception ex){
    		LOG.warning(ex.toString());
    		throw new SQLException(ex.toString());
    	}
    }

	/**
	 * Does the property checking and pack the property in to the session map.
	 * 
	 * @param props
	 *            Connection properties
	 * @return the Session information value map
	 */
	private SessionValueMap getSessionValueMap(Properties props) {
		// The values handed to AnaJdbcConnection are UID, CATALOG when it is non-empty, and PWD,
		// which has the NQS_ENCRYPT: prefix. Every supported property follows as a string, with a
		// null value sent as an empty string.
		SessionValueMap sessionValueMap = new SessionValueMap();
		String userName = (String) props.get("USER");
		String password = (String) props.get("PASSWORD");
		String catalog = (String) props.get("CATALOG");
		sessionValueMap.setSessionValue("UID", userName);
		if (catalog != null && catalog.length() > 0) {
			sessionValueMap.setSessionValue("CATALOG", catalog);
		}
		Security security = new Security();
		String encryptedPassword = "NQS_ENCRYPT:"
				+ security.NQSEncryption(password);
		sessionValueMap.setSessionValue("PWD", encryptedPassword);
		for (Enumeration keys = props.propertyNames(); keys.hasMoreElements();) {
			String propName = (String) keys.nextElement();
			if (propName != null && ConnectProperty.isSupportedProperty(propName)) {
				String propValue = props.get(propName) != null ? props.get(
						propName).toString() : "";
				sessionValueMap.setSessionValue(propName, propValue);
			}
		}
		return sessionValueMap;
	}

	private Connection connectToNQSNode(String url, Properties props)
			throws SQLException {
		// The identity test holds because SSL always comes from getDefaultProperties or
		// setProperty as a canonical Boolean.
		boolean bIsSsl = (Boolean.TRUE == (Boolean) props.get("SSL"));
		SocketFactory f = null;
		if (bIsSsl) {
			f = validateSSLOption(props);
		} else {
			f = SocketFactory.getDefault();
		}
		NQSDSN nqsDSN = ConnectProperty.getNQSDSN(props);
		String userName = (String) props.get("USER");
		SessionValueMap sessionValueMap = getSessionValueMap(props);
		try {
			// A LOGINTIMEOUT property overrides the global DriverManager timeout; READTIMEOUT
			// stays 0 when it is absent.
			int loginTimeout = DriverManager.getLoginTimeout();
			Integer iLoginTimeout = (Integer) props.get("LOGINTIMEOUT");
			if (iLoginTimeout != null) {
				loginTimeout = iLoginTimeout;
			}
			int readTimeout = 0;
			Integer iReadTimeout = (Integer) props.get("READTIMEOUT");
			if (iReadTimeout != null) {
				readTimeout = iReadTimeout;
			}
			Connection conn = new AnaJdbcConnection(nqsDSN, url, userName, f,
					sessionValueMap, loginTimeout, readTimeout);
			return conn;
		} catch (IOException e) {
			LOG.warning(e.toString());
			throw new SQLException(e.toString());
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		Properties props = parseURL(url, info);
		if (null == props)
			return null;
		String logFilePath = props.getProperty("LOGFILEPATH");
		// bijdbc.log is created inside the LOGFILEPATH directory; if that fails, only a warning is
		// logged and the connection goes ahead.
		if (fileHandler == null && logFilePath != null) {
			try {
				String logfile = logFilePath + File.separator + "bijdbc.log";
				LOG.info("Using Oracle bijdbc driver logfile: " + logfile);
				fileHandler = new FileHandler(logfile);
				LOG.addHandler(fileHandler);
			} catch (Exception e) {
				LOG.warning(e.getMessage());
			}
		}
		
		if (props.get("LOGLEVEL") != null) {
			Level newLevel = (Level)props.get("LOGLEVEL");
			LOG.setLevel(newLevel);
		}
		
		// The defaults always supply HOST and PORT, so in practice this check demands USER and
		// PASSWORD from the URL or the map.
		if (props.containsKey("USER") && props.containsKey("PASSWORD")
			&& props.containsKey("HOST") && props.containsKey("PORT")) {
			LOG.log(Level.INFO, "connect to " + ConnectProperty.toString(props));
			return connectToNQSNode(url, props);
		}
		LOG.warning("Either USER or PASSWORD or HOST or PORT is not specified in the url or connection property");
		throw new SQLException(
				"Either USER or PASSWORD or HOST or PORT is not specified in the url or connection property");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
			throws SQLException {
		return new DriverPropertyInfo[0];
	}

	public Logger getParentLogger() {
		return LOG;
	}

	/**
	 * The stack trace is printed into a buffer so that it reaches the logger as one record,
	 * prefixed by the message when there is one.
	 */
	public static void log(Exception e, Level level, String message) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		e.printStackTrace(new PrintStream(out));
		if (null == message)
			LOG.log(level, out.toString());
		else
			LOG.log(level, message + out.toString());
	}

}
