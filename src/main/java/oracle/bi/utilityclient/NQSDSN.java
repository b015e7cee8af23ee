/*
 * Every setting is stored by the constructor in its own field and read back through getters.
 * setMachineName and setServerService are the only mutators, so every other value keeps what the
 * constructor was given for the object's whole life. isClustered looks at the primary controller
 * name alone; the secondary controller and both controller ports play no part in that answer. No
 * value is checked or defaulted here, so nulls, empty strings and zero or negative limits are kept
 * exactly as passed.
 */
package oracle.bi.utilityclient;

/**
 * Where and how to reach a BI server: the node's host and port, the SSL settings, the cluster
 * controllers and the socket pool settings. The host and port change when the session fails over.
 */
public class NQSDSN
{
  /**
   * Host of the node the session talks to; starts as the constructor's host argument.
   */
  private String machineName_;
  /**
   * Port of that node, kept as a string exactly as given.
   */
  private String serverService_;
  private String ssl_;
  private String sslKeyStoreFileName_;
  private String sslKeyStorePassword_;
  private String trustAnyServer_;
  private String trustStoreFileName_;
  private String trustStorePassword_;
  /**
   * Primary controller host; a null or empty value is what makes isClustered return false.
   */
  private String primaryCCS_;
  private String primaryCCSPort_;
  private String secondaryCCS_;
  private String secondaryCCSPort_;
  private String tenantInfo_;
  /**
   * Numeric settings are kept as given with no range check, so zero or negative values reach
   * whatever reads them.
   */
  private int requestType_;
  private int maxReconnectAttempts_;
  private int rpcClientExpirationTime_;
  private int maxRpcClientCount_;
  private int maxRpcClientCreateAttempts_;
  private int heartbeatInterval_;
  private int maxHeartbeatAttempts_;

  /**
   * Assigns each argument to the matching field in parameter order. The host and port arguments go
   * into machineName_ and serverService_, which the setters may later replace.
   */
  public NQSDSN(String host, String port, String ssl, String sslKeyStoreFileName, String sslKeyStorePassword,
                String trustAnyServer, String trustStoreFileName, String trustStorePassword, String primaryCCS,
                String primaryCCSPort, String secondaryCCS, String secondaryCCSPort, String tenantInfo,
                int requestType, int maxReconnectAttempts, int rpcClientExpirationTime, int maxRpcClientCount,
                int maxRpcClientCreateAttempts, int heartbeatInterval, int maxHeartbeatAttempts)
  {
    machineName_ = host;
    serverService_ = port;
    ssl_ = ssl;
    sslKeyStoreFileName_ = sslKeyStoreFileName;
    sslKeyStorePassword_ = sslKeyStorePassword;
    trustAnyServer_ = trustAnyServer;
    trustStoreFileName_ = trustStoreFileName;
    trustStorePassword_ = trustStorePassword;
    primaryCCS_ = primaryCCS;
    primaryCCSPort_ = primaryCCSPort;
    secondaryCCS_ = secondaryCCS;
    secondaryCCSPort_ = secondaryCCSPort;
    tenantInfo_ = tenantInfo;
    requestType_ = requestType;
    maxReconnectAttempts_ = maxReconnectAttempts;
    rpcClientExpirationTime_ = rpcClientExpirationTime;
    maxRpcClientCount_ = maxRpcClientCount;
    maxRpcClientCreateAttempts_ = maxRpcClientCreateAttempts;
    heartbeatInterval_ = heartbeatInterval;
    maxHeartbeatAttempts_ = maxHeartbeatAttempts;
  }

  /**
   * A DSN that names a primary cluster controller finds its server node through the controller.
   */
  public boolean isClustered()
  {
    // Both null and empty count as not clustered. Only the length is tested, so a name made only
    // of spaces still counts as clustered.
    return primaryCCS_ != null && primaryCCS_.length() > 0;
  }

  public String getMachineName() { return machineName_; }
  /**
   * When this setter and setServerService are used together, the DSN points at another node while
   * the controller, SSL and pool settings stay as built.
   */
  public void setMachineName(String machineName) { machineName_ = machineName; }
  public String getServerService() { return serverService_; }
  public void setServerService(String serverService) { serverService_ = serverService; }
  public String getPrimaryCCS() { return primaryCCS_; }
  public String getPrimaryCCSPort() { return primaryCCSPort_; }
  public String getSecondaryCCS() { return secondaryCCS_; }
  public String getSecondaryCCSPort() { return secondaryCCSPort_; }
  public String getTenantInfo() { return tenantInfo_; }
  public int getRequestType() { return requestType_; }
  public int getMaxReconnectAttempts() { return maxReconnectAttempts_; }
  public int getRpcClientExpirationTime() { return rpcClientExpirationTime_; }
  public int getMaxRpcClientCount() { return maxRpcClientCount_; }
  public int getMaxRpcClientCreateAttempts() { return maxRpcClientCreateAttempts_; }
  public int getHeartbeatInterval() { return heartbeatInterval_; }
  public int getMaxHeartbeatAttempts() { return maxHeartbeatAttempts_; }
}
