/*
 * Builds TLS socket factories from key and trust store files, caches them by their settings, and
 * prepares TLS sockets before use. getSocketFactory checks the cache and calls newSocketFactory
 * only on a miss; that method loads the stores through load and password and builds an SSLContext
 * from them. Because equal settings return the same factory object, its identity hash is the same
 * too, so TcpClientAPI puts those connections in one socket pool.
 */
package oracle.bi.security;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Socket factories for TLS connections to the BI server and the cluster controllers.
 */
public class SSL
{
  /**
   * Keys are lists of the five settings; list equality compares element by element, nulls
   * included, so calls with equal strings and flag hit one entry. Entries are never removed.
   */
  private static final Map<List<Object>, SocketFactory> FACTORIES = new HashMap<List<Object>, SocketFactory>();

  /**
   * A factory whose sockets present the key store's key, if one is named, and trust either any
   * server or only the certificates in the trust store. The same settings give the same factory,
   * so their connections share one socket pool.
   */
  public static synchronized SocketFactory getSocketFactory(String keyFileName, String keyPassword,
      boolean trustAnyServer, String trustFileName, String trustPassword) throws IOException, GeneralSecurityException
  {
    // The boolean is boxed into the list, so true and false give different keys for otherwise
    // equal settings.
    List<Object> settings = Arrays.asList(keyFileName, keyPassword, trustAnyServer, trustFileName, trustPassword);
    SocketFactory factory = FACTORIES.get(settings);
    if (factory == null)
    {
      factory = newSocketFactory(keyFileName, keyPassword, trustAnyServer, trustFileName, trustPassword);
      // Stored only after newSocketFactory succeeds, so a store that fails to load is tried again
      // on the next call rather than cached.
      FACTORIES.put(settings, factory);
    }
    return factory;
  }

  private static SocketFactory newSocketFactory(String keyFileName, String keyPassword, boolean trustAnyServer,
      String trustFileName, String trustPassword) throws IOException, GeneralSecurityException
  {
    KeyManager[] keyManagers = null;
    // A null or empty key file name leaves keyManagers null, which is what SSLContext.init
    // receives.
    if (keyFileName != null && keyFileName.length() > 0)
    {
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      // The same password both opens the key store and unlocks the keys in it.
      kmf.init(load(keyFileName, keyPassword), password(keyPassword));
      keyManagers = kmf.getKeyManagers();
    }
    TrustManager[] trustManagers;
    if (trustAnyServer)
    {
      trustManagers = new TrustManager[] { new X509TrustManager()
      {
        public void checkClientTrusted(X509Certificate[] chain, String authType)
        {
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType)
        {
        }

        public X509Certificate[] getAcceptedIssuers()
        {
          return new X509Certificate[0];
        }
      } };
    }
    else
    {
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(load(trustFileName, trustPassword));
      trustManagers = tmf.getTrustManagers();
    }
    SSLContext context = SSLContext.getInstance("TLS");
    // A null SecureRandom lets the context use its default source of randomness.
    context.init(keyManagers, trustManagers, null);
    return context.getSocketFactory();
  }

  /**
   * Keeps only the TLS protocols and handshakes, so TLS errors surface at connect.
   */
  public static void initSSLSocket(SSLSocket socket) throws IOException
  {
    List<String> protocols = new ArrayList<String>();
    // Names such as TLSv1.2 and TLSv1.3 are kept; an enabled protocol whose name lacks the prefix,
    // such as SSLv3, is dropped.
    for (String protocol : socket.getEnabledProtocols())
      if (protocol.startsWith("TLS"))
        protocols.add(protocol);
    socket.setEnabledProtocols(protocols.toArray(new String[protocols.size()]));
    // Blocks until the handshake ends, rather than leaving it to the first read or write.
    socket.startHandshake();
  }

  private static KeyStore load(String fileName, String password) throws IOException, GeneralSecurityException
  {
    KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
    // try-with-resources closes the file even when load throws.
    try (FileInputStream in = new FileInputStream(fileName))
    {
      store.load(in, password(password));
    }
    return store;
  }

  private static char[] password(String password)
  {
    // A null password becomes an empty array, so both callers always pass a non-null array.
    return password == null ? new char[0] : password.toCharArray();
  }
}
