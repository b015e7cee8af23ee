package oracle.bi.ccs.data;

/**
 * NodeId class fragment for {@link NodeFinder} support.
 * 
 * <P>No support for marshalling or de-marshalling is provided.
 */
public class NodeId {

	/**
	 * Gets the nodeId encoding version identifier.
	 * 
	 * @return int - the version identifier.
	 */
	public int getNodeIdVersion() {
		return nodeIdVersion;
	}

	/**
	 * Sets the nodeId encoding version identifier.
	 * 
	 * @param ver
	 *            - the version identifier.
	 */
	public void setNodeIdVersion(int ver) {
		this.nodeIdVersion = ver;
	}

	/**
	 * Every new NodeId starts at version 3 unless setNodeIdVersion changes it.
	 */
	public int nodeIdVersion = 3;
	public int type;
	public String id;
	public String hostname;
	public String port;
	public String listeningAddress;
	public String monitorPort;
	public boolean isMaster;

	/**
	 * Creates an empty NodeId.
	 */
	public NodeId() {
	}

	/**
	 * Contructs a fully specified NodeId.
	 * 
	 * @param type
	 *            - node type: PRIMARY_CONTROLLER, SECONDARY_CONTROLLER, NQSERVER, or SCHEDULER.
	 * @param id
	 *            - node identifier.
	 * @param hostname
	 *            - hostname or IP address.
	 * @param port
	 *            - connection port.
	 * @param listeningAddress
	 *            - listening address.
	 * @param monitorPort
	 *            - port for monitoring.
	 * @param isMaster
	 *            - indicates whether the node is the master/leader.
	 */
	public NodeId(int type, String id, String hostname, String port, String listeningAddress,
			String monitorPort, boolean isMaster) {
		this.type = type;
		this.id = id;
		this.hostname = hostname;
		this.port = port;
		this.listeningAddress = listeningAddress;
		this.monitorPort = monitorPort;
		this.isMaster = isMaster;
	}

	/**
	 * Contructs a NodeId. The type and id arguments are ignored; the result is the same as
	 * {@link #NodeId(int, String, String)} with NQSERVER.
	 * 
	 * @param type
	 *            - ignored.
	 * @param id
	 *            - ignored.
	 * @param hostname
	 *            - hostname or IP address.
	 * @param port
	 *            - connection port.
	 */
	public NodeId(int type, String id, String hostname, String port) {
		this.type = NQSERVER;
		// id is always hostname and port joined by a colon. For example, "db1" and "9703" give
		// "db1:9703".
		this.id = hostname + ":" + port;
		this.hostname = hostname;
		this.port = port;
		// The two optional addresses get empty strings here, not null, so toString never prints
		// "null" for them.
		this.listeningAddress = "";
		this.monitorPort = "";
		this.isMaster = false;
	}

	/**
	 * Contructs a NodeId.
	 * 
	 * @param type
	 *            - node type: PRIMARY_CONTROLLER, SECONDARY_CONTROLLER, NQSERVER, or SCHEDULER.
	 * @param hostname
	 *            - hostname or IP address.
	 * @param port
	 *            - connection port.
	 */
	public NodeId(int type, String hostname, String port) {
		this.type = type;
		this.id = hostname + ":" + port;
		this.hostname = hostname;
		this.port = port;
		this.listeningAddress = "";
		this.monitorPort = "";
		this.isMaster = false;
	}

	/**
	 * Converts the NodeId to a descriptive <code>String</code> representation.
	 * 
	 * @return a <code>String</code> containing a descriptive representation.
	 */
	public String toString() {
		StringBuffer str = new StringBuffer();
		// Field order is type, id, hostname, port, monitorPort, listeningAddress, isMaster. Note
		// that monitorPort comes before listeningAddress, the reverse of the constructor. With an
		// NQSERVER node on db1:9703 the result is "<2:db1:9703:db1:9703:::false>".
		str.append("<" + type + ":");
		str.append(id + ":");
		str.append(hostname + ":");
		str.append(port + ":");
		str.append(monitorPort + ":");
		str.append(listeningAddress + ":");
		str.append(isMaster + ">");

		return str.toString();
	}

	/**
	 * Values for the type field.
	 */
	public static final int PRIMARY_CONTROLLER = 0;
	public static final int SECONDARY_CONTROLLER = 1;
	public static final int NQSERVER = 2;
	public static final int SCHEDULER = 3;
}
