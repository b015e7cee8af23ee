/*
 * Keeps one shared pool of RPC client connections per integer key, so callers reuse open
 * ServerRpcClient4 sockets instead of connecting each time. The singleton creates a
 * SocketPoolClient the first time a key is requested, opens it, and then lends clients through
 * getFreeRpcClient. Callers give clients back through returnSocketToPool, which finds the pool
 * again by the client's key. Each open pool runs two daemon timers: a heartbeat that probes the
 * server and an idle enforcer. Timeouts during heartbeats, creation or validation are counted, and
 * too many in a row broadcast a server failure to observers and shut that pool down.
 */
package oracle.bi.utilitycomm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.SocketFactory;

import oracle.bi.rpc.Message;
import oracle.bi.rpc.MessageResponse;

public class SocketPool4 {
	static Logger logger = Logger.getLogger(SocketPool4.class.getName());

	/**
	 * Pools by key. Entries are added but not removed in this class, so a shut-down pool stays
	 * mapped and is restarted by its next create.
	 */
	private final ConcurrentHashMap<Integer, SocketPoolClient> remoteMap_ = new ConcurrentHashMap<>();
	/**
	 * One lock object per key, used only while a pool is being built, so two threads asking for a
	 * new key at once build a single pool.
	 */
	private final ConcurrentHashMap<Integer, Object> remoteCreateLocks_ = new ConcurrentHashMap<>();

	/**
	 * Created lazily by get() and null until the first call.
	 */
	private static SocketPool4 singleton_;

	/**
	 * Periodic probe run on the pool's heartbeat timer. It opens the dedicated heartbeat client,
	 * sends one heartbeat message and closes it again. It counts failures in its own counter,
	 * which is separate from the pool's missedBeat_.
	 */
	class HeartBeatTask extends TimerTask {
		private int maxBeatCount_;
		private ServerRpcClient4 rpcClient_;
		private boolean bServerAlive_;
		private int missBeatCount_;
		private SocketPoolClient pool_;

		public HeartBeatTask(int maxBeatCount, ServerRpcClient4 rpcClient,
				SocketPoolClient pool) {
			this.maxBeatCount_ = maxBeatCount;
			this.rpcClient_ = rpcClient;
			this.bServerAlive_ = false;
			this.pool_ = pool;
		}

		/**
		 * A reply of any type other than kResponse is turned into an IOException, so it is counted
		 * like a lost connection. The client is closed after a good beat and after a counted miss,
		 * so no socket is held between beats.
		 */
		private void sendHeartBeat() {
			try {
				if (!rpcClient_.isOpen()) {
					rpcClient_.reopen();
				}
				rpcClient_.resetOutput();
				MessageResponse response = rpcClient_.callRPC(Message.kHeartbeat);
				if (response.messageType != Message.kResponse) {
					rpcClient_.close();
					throw new IOException(
							"server does not response to the heartbeat");
				}
				rpcClient_.close();

				logger.log(Level.FINEST, "server respond to heartbeat");

				missBeatCount_ = 0;
				setServerAlive(true);

			} catch (IOException ex) {
				// Misses in a row add up; a good beat clears them. With maxBeatCount_ 3, the third
				// failed beat in a row marks the server dead and shuts the pool.
				if (++missBeatCount_ < maxBeatCount_) {
					logger.log(Level.WARNING,
							"miss heart beat from server count " + missBeatCount_);

					rpcClient_.close();
				} else {
					setServerAlive(false);
					pool_.broadcastServerFailure();
					pool_.shutdown();
					logger.log(Level.SEVERE, "server is shutdown");
				}
			}
		}

		/**
		 * Names the timer thread for logs and thread dumps, then opens a fresh connection for this
		 * beat because the previous beat closed it.
		 */
		public void run() {
			Thread.currentThread().setName("HeartBeatTask");
			try {
				rpcClient_.open(pool_.machineName_, pool_.serviceName_,
						pool_.factory, pool_.key);
			} catch (IOException e) {
				// sendHeartBeat reopens and counts the miss
			}
			sendHeartBeat();
		}

		public synchronized void setServerAlive(boolean alive) {
			bServerAlive_ = alive;
		}

		public synchronized boolean isServerAlive() {
			return bServerAlive_;
		}
	}

	/**
	 * Runs on the idle timer every expirationTime milliseconds and delegates to the inherited
	 * cleanUp.
	 */
	class IdleTimeOutEnforcer extends TimerTask {
		SocketPoolClient client_;

		public IdleTimeOutEnforcer(SocketPoolClient client) {
			this.client_ = client;
		}

		public void run() {
			Thread.currentThread().setName("IdleTimeoutEnforcer");
			client_.cleanUp();
		}

	}

	/**
	 * One pool per key. The inherited object pool calls create, validate and expire on
	 * ServerRpcClient4 instances. This class holds the target machine, service, socket factory and
	 * key, the timer-driven admin workers, and the failure broadcaster handed to the clients it
	 * lends out.
	 */
	class SocketPoolClient extends ObjectPoolFactory {

		private String machineName_;
		private String serviceName_;
		private boolean isOpen_ = false;
		private Timer heartBeat_;
		private Timer idleTimeOutEnforcer_;
		private int secondsPerHeartBeat_;
		private int missHeartBeat_;
		private ServerRpcClient4 heartbeatRpc_;
		private SocketFactory factory;
		private int key;
		private ServerFailure failure_;
		private int missedBeat_;

		/**
		 * Milliseconds added to the heartbeat client's connect and read timeouts; with
		 * secondsPerHeartBeat 30 both become 30069 ms, just over one beat period.
		 */
		private static final int BEAT_TIMEOUT_MIN = 69;

		/**
		 * Expiration time and beat period arrive in seconds and are stored in milliseconds. The
		 * heartbeat client is built here but opened only by each HeartBeatTask run.
		 */
		public SocketPoolClient(int rpcClientExpirationTime,
				int maxRpcClientCreateAttempts, int maxRpcClientCount,
				int maxHeartBeatCount, int secondsPerHeartBeat) {
			super(rpcClientExpirationTime * 1000, maxRpcClientCreateAttempts,
					maxRpcClientCount, ServerRpcClient4.class);
			missHeartBeat_ = maxHeartBeatCount;
			secondsPerHeartBeat_ = secondsPerHeartBeat * 1000;
			heartbeatRpc_ = new ServerRpcClient4();
			heartbeatRpc_.setConnectTimeout(secondsPerHeartBeat * 1000
					+ BEAT_TIMEOUT_MIN);
			heartbeatRpc_.setReadTimeout(secondsPerHeartBeat * 1000
					+ BEAT_TIMEOUT_MIN);
			heartbeatRpc_.setLimitOnDataSize(100 * 1024 * 1024); // limit to 100
																	// meg for a
																	// response
			failure_ = new ServerFailure();
			missedBeat_ = 0;
		}

		/**
		 * Idempotent through isOpen_: it starts the heartbeat and idle timers once, so repeated
		 * reopenPool calls from create do not stack extra timer threads.
		 */
		private synchronized void openAdminWorkers() {
			if (!isOpen_) {
				heartBeat_ = new Timer(true);
				// The first beat fires one period after opening, then every period. Each pool owns
				// its two timer threads until closeAdminWorkers cancels them; they are daemons, so
				// they do not keep the application's JVM running.
				heartBeat_.scheduleAtFixedRate(new HeartBeatTask(
						missHeartBeat_, heartbeatRpc_, this),
						secondsPerHeartBeat_, secondsPerHeartBeat_);

				idleTimeOutEnforcer_ = new Timer(true);
				idleTimeOutEnforcer_.scheduleAtFixedRate(
						new IdleTimeOutEnforcer(this), expirationTime,
						expirationTime);

				isOpen_ = true;
			}
		}

		/**
		 * Cancelling the timers stops future beats and idle runs; a task that is already running
		 * finishes its current run.
		 */
		private synchronized void closeAdminWorkers() {
			if (isOpen_) {
				if (heartBeat_ != null)
					heartBeat_.cancel();

				if (idleTimeOutEnforcer_ != null) {
					idleTimeOutEnforcer_.cancel();
				}

				heartbeatRpc_.close();
				isOpen_ = false;
			}

		}

		/**
		 * Called from open and from every create, so a pool that a failure shut down starts its
		 * timers again as soon as a new client is made.
		 */
		private synchronized void reopenPool() {
			if (!isOpen_) {
				openAdminWorkers();
				isOpen_ = true;
			}
		}

		public synchronized void open(String machineName, String serviceName,
				SocketFactory socketFactory, int poolKey) {

			logger.config("Openning socket pool " + machineName + ":"
					+ serviceName);
			
			machineName_ = machineName;
			serviceName_ = serviceName;
			factory = socketFactory;
			key = poolKey;

			reopenPool();

		}

		/**
		 * Callers that broadcast a failure do so before this call, because it removes every
		 * failure observer and a later broadcast would reach nobody.
		 */
		public synchronized void shutdown() {
			logger.config("Shutting down socket pool " + this.machineName_ + ":"
					+ this.serviceName_);
			super.shutdown();
			closeAdminWorkers();
			deleteServerFailureObservers();
			isOpen_ = false;
		}

		@Override
		public void finalize() {
			shutdown();
		}

		/**
		 * Closing is skipped while the inherited pool reports itself busy, so lent clients are not
		 * cut off; the pool then stays open until a later close or shutdown.
		 */
		public synchronized void close() {
			if (!isBusy()) {
				shutdown();
			}
		}

		/**
		 * Builds and opens a new client with the per-attempt connect timeout. A successful open
		 * shows the server is reachable, so the shared miss counter is cleared.
		 */
		@Override
		public final Object create(int connectTimeout, int readTimeout)
				throws ObjectPoolCreateException {
			try {
				reopenPool();

				ServerRpcClient4 s = new ServerRpcClient4();
				s.setConnectTimeout(connectTimeout);
				s.setReadTimeout(readTimeout);
				s.open(machineName_, serviceName_, factory, key);
				missedBeat_ = 0;
				return s;
			} catch (IOException e) {

				ByteArrayOutputStream out = new ByteArrayOutputStream();
				e.printStackTrace(new PrintStream(out));
				logger.info(out.toString());

				// Only an exact SocketTimeoutException counts; subclasses and other IO errors do
				// not. missedBeat_ is shared with validate, a success clears it, and reaching
				// missHeartBeat_ timeouts in a row broadcasts the failure and shuts the pool.
				if (e.getClass() == SocketTimeoutException.class) {
					if (++missedBeat_ >= missHeartBeat_) {
						broadcastServerFailure();
						shutdown();
					}
				}
				throw (new ObjectPoolCreateException(e.toString()));
			}
		}

		/**
		 * The read timeout is set on every checkout because an idle client may still carry the
		 * timeout of its previous borrower.
		 */
		@Override
		protected Object getObject(int connectTimeout, int readTimeout)
				throws ObjectPoolCreateException,
				ObjectPoolValidateException,ObjectPoolFullException {
			// set the appropriate timeout
			ServerRpcClient4 s = (ServerRpcClient4) super.getObject(
					connectTimeout, readTimeout);
			s.setReadTimeout(readTimeout);
			return s;
		}

		@Override
		public final void expire(Object client) {
			((ServerRpcClient4) client).close();
		}

		/**
		 * Called on a pooled client before it is lent: the client must already be open and must
		 * complete one heartbeat round trip.
		 */
		@Override
		public final boolean validate(Object client)
				throws ObjectPoolValidateException {
			ServerRpcClient4 rpcClient = (ServerRpcClient4) client;
			if (!rpcClient.isOpen()) {
				return false;
			}

			try {
				if (!rpcClient.isOpen()) {
					rpcClient.reopen();
				}
				rpcClient.callRPC(Message.kHeartbeat);
				missedBeat_ = 0;
				return true;
			} catch (IOException ex) {
				if (ex.getClass() == SocketTimeoutException.class) {
					if (++missedBeat_ >= missHeartBeat_) {
						broadcastServerFailure();
						shutdown();
					}
				}
				// A stale idle client is refused, so getObject expires it and creates a new one.
				return false;
			}
		}

		/**
		 * Both timeouts arrive in seconds. The returned client carries this pool as its home and
		 * the pool's failure broadcaster.
		 */
		public ServerRpcClient4 getFreeRpcClient(int connectTimeout,
				int readTimeout) throws IOException {
			try {
				// Get a free client and set the appropriate timeout

				// in seconds; the connect timeout is divided up among the create attempts
				readTimeout = readTimeout * 1000;

				// The connect timeout is split across the create attempts; with connectTimeout 10
				// and maxTry 3, each attempt gets 10000 / 3 = 3333 ms.
				int connectTimeoutPerTry = connectTimeout * 1000 / maxTry;

				ServerRpcClient4 rpcClient4 = (ServerRpcClient4) getObject(
						connectTimeoutPerTry, readTimeout);
				if (rpcClient4.getReadTimeout() != readTimeout) {
					rpcClient4.setReadTimeout(readTimeout);
				}

				if (failure_ != null) {
					rpcClient4.setFailureObjects(failure_);
				}

				rpcClient4.setPool(this);
				return rpcClient4;
			} catch (ObjectPoolCreateException ex) {
				// A failed create or validation closes the pool if it is not busy and reports an
				// unreachable server. A full pool is reported as a plain IOException and leaves
				// the pool open.
				close();
				throw (new ConnectException("Unable to connect to port "
						+ serviceName_ + " on machine " + machineName_ + "."));
			} catch (ObjectPoolValidateException ex) {
				close();
				throw (new ConnectException("Unable to connect to port "
						+ serviceName_ + " on machine " + machineName_ + "."));
			} catch (ObjectPoolFullException ex) {
				throw (new IOException(ex.toString()));
			}
		}

		/**
		 * Once the pool is closed, returned clients are removed instead of being put back for
		 * reuse.
		 */
		public void returnSocketToPool(ServerRpcClient4 s) throws IOException {
			if (!isOpen_) {
				removeObject(s);
			} else {
				returnObject(s);
			}
		}

		/**
		 * notifyObservers reaches observers only after setChanged, so both calls are needed for
		 * each broadcast.
		 */
		public class ServerFailure extends Observable {
			// can be used to broadcast to the server errored
			public void broadcastServerFailure() {
				setChanged();
				notifyObservers();
			}
		}

		public synchronized void addServerFailureObserver(Observer o) {
			failure_.addObserver(o);
		}

		/**
		 * Notifies observers on the caller's thread, which may be a heartbeat timer thread or a
		 * thread borrowing a client.
		 */
		public synchronized void broadcastServerFailure() {
			failure_.broadcastServerFailure();
		}

		public synchronized void deleteServerFailureObservers() {
			failure_.deleteObservers();
		}

		public synchronized void deleteServerFailureObserver(Observer o) {
			failure_.deleteObserver(o);
		}

	}

	/**
	 * Synchronized so that concurrent first callers cannot build two singletons.
	 */
	public static synchronized SocketPool4 get() {

		if (singleton_ == null) {
			singleton_ = new SocketPool4();
		}
		return singleton_;
	}

	private SocketPool4() {
		// private constructor
	}

	/**
	 * When the key already has a pool, the fast path takes no lock. Only the first request for a
	 * key takes the per-key lock, and the pool's settings come from that first request. For an
	 * existing key, every argument except the two timeouts is ignored.
	 */
	public ServerRpcClient4 getFreeRpcClient(final String machineName,
			final String serverService, final SocketFactory f, final int key,
			final int rpcClientExpirationTime,
			final int maxRpcClientCreateAttempts, final int maxRpcClientCount,
			final int maxHeartBeatCount, final int secondsPerHeartBeat,
			final int loginTimeout, final int readTimeout) throws IOException {
		Integer keyObj = new Integer(key);
		SocketPoolClient cl = null;

		cl = remoteMap_.get(keyObj);
		if (cl != null) {
			return cl.getFreeRpcClient(loginTimeout,
					readTimeout);
		}

		// one create lock per key
		Object lock = new Object();

		// put the lock. this is not the same lock as the one retuned from
		// remoteCreateLocks_, it if is not null
		// because we synchronize on the return value, any new lock we add is
		// dumped, and we use the frist lock added
		Object oldlock = remoteCreateLocks_.putIfAbsent(keyObj, lock);
		if (oldlock != null) {
			lock = oldlock;
		}

		// Checking the map again under the lock lets a thread that waited reuse the pool the first
		// thread just built. The pool is opened before it is put in the map, so other threads
		// never see an unopened pool.
		synchronized (lock) {
			cl = remoteMap_.get(keyObj);

			if (cl == null) {
				cl = new SocketPoolClient(
						rpcClientExpirationTime, maxRpcClientCreateAttempts,
						maxRpcClientCount, maxHeartBeatCount,
						secondsPerHeartBeat);

				cl.open(machineName, serverService, f, key);

				remoteMap_.put(keyObj, cl);
			}
		}

		return cl.getFreeRpcClient(loginTimeout, readTimeout);

	}

	/**
	 * Routes a client back by the key it carries; a key with no pool raises an error instead of
	 * dropping the client.
	 */
	public synchronized void returnSocketToPool(ServerRpcClient4 s)
			throws IOException {
		int key = s.getKey();

		Integer keyObj = new Integer(key);

		if (remoteMap_.containsKey(keyObj)) {
			SocketPoolClient cl = remoteMap_.get(keyObj);
			cl.returnSocketToPool(s);
		} else {
			// can this happen?
			throw new IOException("illegal socket pool");
		}
	}

	/**
	 * machineName and serviceName are not used; the pool is found by key alone and closes only if
	 * it is not busy.
	 */
	public synchronized void close(String machineName, String serviceName,
			int key) throws IOException {
		Integer keyObj = new Integer(key);

		if (remoteMap_.containsKey(keyObj)) {
			SocketPoolClient cl = remoteMap_.get(keyObj);
			cl.close();
		} else {
			// can this happen?
			throw new IOException("illegal socket pool");
		}

	}

	/**
	 * The observer is attached to that key's broadcaster and hears later server failures until it
	 * is removed or the pool shuts down.
	 */
	public synchronized void addServerFailureObserver(int key, Observer o)
			throws IOException {
		// could we move this out to remoteMap?
		Integer keyObj = new Integer(key);

		if (remoteMap_.containsKey(keyObj)) {
			SocketPoolClient cl = remoteMap_.get(keyObj);
			cl.addServerFailureObserver(o);
		} else {
			// can this happen?
			throw new IOException("illegal socket pool");
		}
	}

	public synchronized void deleteServerFailureObserver(int key, Observer o)
			throws IOException {
		// could we move this out to remoteMap?
		Integer keyObj = new Integer(key);

		if (remoteMap_.containsKey(keyObj)) {
			SocketPoolClient cl = remoteMap_.get(keyObj);
			cl.deleteServerFailureObserver(o);
		} else {
			// can this happen?
			throw new IOException("illegal socket pool");
		}

	}

}
