package oracle.bi.jdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Oracle BI Server JDBC DataSource Class and Instance methods implementation
 *
 */
public class AnaJdbcDataSourceImpl {
	private Properties connectProperties = AnaJdbcDriver.getDefaultProperties();
	private String description = "";
	private PrintWriter logWriter;
	private int logonTimeout;

	public AnaJdbcDataSourceImpl() {
		super();
	}

	static {
		try {
			Class.forName("oracle.bi.jdbc.AnaJdbcDriver");
		} catch (ClassNotFoundException e) {
			System.err
					.println("Oracle BI Server DataSource cannot find Oracle BI Server JDBC Driver");
		}
	}

	/**
	 * @return Connection to the Database
	 * @throws SQLException
	 */
	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection("jdbc:oraclebi:", connectProperties);
	}

	/**
	 * @param uid
	 *            User ID
	 * @param pwd
	 *            Password
	 * @return Connection to the Database
	 * @throws SQLException
	 */
	public Connection getConnection(String uid, String pwd) throws SQLException {
		// The credentials go into a copy, so they hold for this connection only.
		Properties props = (Properties) connectProperties.clone();
		props.put("USER", uid == null ? "" : uid);
		props.put("PASSWORD", pwd == null ? "" : pwd);
		return DriverManager.getConnection("jdbc:oraclebi:", props);
	}

	public PrintWriter getLogWriter() throws SQLException {
		return logWriter;
	}

	public void setLogWriter(PrintWriter out) throws SQLException {
		logWriter = out;
	}

	public void setLoginTimeout(int seconds) throws SQLException {
		logonTimeout = seconds;
		connectProperties.put("LOGINTIMEOUT", new Integer(seconds));
	}

	public int getLoginTimeout() throws SQLException {
		Integer timeout = (Integer) connectProperties.get("LOGINTIMEOUT");
		return timeout != null ? timeout : logonTimeout;
	}

	/**
	 * @return portNumber
	 */
	public int getPortNumber() {
		return ((Integer) connectProperties.get("PORT")).intValue();
	}

	/**
	 * @param portNumber
	 *            The portNumber to set.
	 */
	public void setPortNumber(int portNumber) {
		connectProperties.put("PORT", new Integer(portNumber));
	}

	/**
	 * @return machineName
	 */
	public String getMachineName() {
		return (String) connectProperties.get("HOST");
	}

	/**
	 * @param machineName
	 *            The machineName to set.
	 */
	public void setMachineName(String machineName) {
		connectProperties.put("HOST", machineName);
	}

	/**
	 * @return databaseName
	 */
	public String getDatabaseName() {
		return (String) connectProperties.get("CATALOG");
	}

	/**
	 * @param databaseName
	 *            The databaseName to set.
	 */
	public void setDatabaseName(String databaseName) {
		connectProperties.put("CATALOG", databaseName);
	}

	/**
	 * @return repositoryName
	 */
	public String getRepository() {
		return (String) connectProperties.get("REPOSITORY");
	}

	/**
	 * @param repositoryName
	 *            The repositoryName to set.
	 */
	public void setRepository(String repositoryName) {
		connectProperties.put("REPOSITORY", repositoryName);
	}

	/**
	 * @return datsource description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return String
	 */
	public String getPassword() {
		return (String) connectProperties.get("PASSWORD");
	}

	public void setPassword(String password) {
		connectProperties.put("PASSWORD", password == null ? "" : password);
	}

	/**
	 * @return String
	 */
	public String getUser() {
		return (String) connectProperties.get("USER");
	}

	public void setUser(String user) {
		connectProperties.put("USER", user == null ? "" : user);
	}

	/**
	 * Gets the primary CCS host name
	 * 
	 * @return the primary CCS name
	 */
	public final String getPrimaryCCS() {
		return (String) connectProperties.get("PRIMARYCCS");
	}

	/**
	 * Sets the primary CCS name.
	 * 
	 * @param argCcsServerName
	 *            CCS host name or ip address.
	 */
	public final void setPrimaryCCS(String argCcsServerName) {
		connectProperties.put("PRIMARYCCS", argCcsServerName);
	}

	/**
	 * Gets the CCS port port.
	 * 
	 * @return the CCS port number
	 */
	public final int getPrimaryCCSPort() {
		return ((Integer) connectProperties.get("PRIMARYCCSPORT")).intValue();
	}

	/**
	 * Sets the CCS port number.
	 * 
	 * @param argCcsPortNumber
	 *            The CCS port number.
	 */
	public final void setPrimaryCCSPort(int argCcsPortNumber) {
		connectProperties
				.put("PRIMARYCCSPORT", new Integer(argCcsPortNumber));
	}

	/**
	 * Gets the Secondary CCS host name
	 * 
	 * @return the Secondary CCS name
	 */
	public final String getSecondaryCCS() {
		return (String) connectProperties.get("SECONDARYCCS");
	}

	/**
	 * Sets the Secondary CCS name.
	 * 
	 * @param argCcsServerName
	 *            CCS host name or ip address.
	 */
	public final void setSecondaryCCS(String argCcsServerName) {
		connectProperties.put("SECONDARYCCS", argCcsServerName);
	}

	/**
	 * Gets the Secondary CCS port port.
	 * 
	 * @return the Secondary CCS port number
	 */
	public final int getSecondaryCCSPort() {
		return ((Integer) connectProperties.get("SECONDARYCCSPORT"))
				.intValue();
	}

	/**
	 * Sets the Secondary CCS port number.
	 * 
	 * @param argCcsPortNumber
	 *            The Secondary CCS port number.
	 */
	public final void setSecondaryCCSPort(int argCcsPortNumber) {
		connectProperties.put("SECONDARYCCSPORT", new Integer(
				argCcsPortNumber));
	}
}
