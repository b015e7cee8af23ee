/*
 * Serves each call by its method number. Method 1000 checks the user's encrypted password against
 * users.properties and opens a session with its own H2 connection to one shared in-memory
 * database; 1010 opens a request under a session, and both take ids from one shared counter.
 * Request calls then prepare SQL, a session-value call or a metadata procedure, and describe
 * binary input and output records. Execution takes a packed input record, and fetch returns the
 * encoded rows in blocks. Closing a session drops its requests; stop closes every session and the
 * keeper connection.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import oracle.bi.jdbcclient.DataBlobUtil;
import oracle.bi.rpc.BlobUtil;
import oracle.bi.utilityclient.NQRecordMetaData;
import oracle.bi.utilityclient.NQRecordMetaData.FieldDescriptor;
import oracle.bi.utilityclient.Security;

/**
 * Stand-in for the BI server: it answers the driver's calls (see shared DESIGN.md) from an
 * in-memory H2 database seeded with the *.sql files of a data folder, and checks users against the
 * folder's users.properties. One thread per accepted socket, many requests per socket. With a key
 * store it serves TLS.
 *
 * Usage: BIServer port dataDir [keyStore keyStorePassword]; port 0 takes a free port.
 */
public class BIServer extends RpcServer
{
  private static final AtomicInteger DATABASES = new AtomicInteger();
  private static final Pattern SET_SESSION_VALUE = Pattern.compile(
      "\\s*call\\s+NQSSetSessionValue\\s*\\(\\s*'(.*)'\\s*\\)\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  private static final Pattern VARIABLE = Pattern.compile(
      "\\s*(?:variable\\s+)?([A-Za-z_][A-Za-z0-9_]*)\\s*=\\s*('(?:[^']|'')*'|[^;]*)\\s*;?", Pattern.CASE_INSENSITIVE);
  /**
   * Procedure ids of the driver's table, and the inputs each takes: S text or null, T text, I int.
   * The nullable ones come first, so their null indicators line up with their positions.
   */
  private static final Map<Integer, String> PROCEDURE_INPUTS = Map.ofEntries(Map.entry(0, ""), Map.entry(1, "SS"),
      Map.entry(2, "SSSS"), Map.entry(3, "SSSS"), Map.entry(4, ""), Map.entry(5, "SST"), Map.entry(6, "SSTII"),
      Map.entry(7, "SSSSSS"), Map.entry(8, "SSTIII"), Map.entry(42, "SSS"), Map.entry(43, "SSSS"),
      Map.entry(152, ""));
  /** H2 domains that stand for the wire types H2 has no type for. */
  private static final Map<String, Integer> DOMAIN_TYPES = Map.of("BIT_FLAG", 0, "UNSIGNED_TINYINT", 8,
      "UNSIGNED_SMALLINT", 10, "UNSIGNED_INTEGER", 12);

  private final String databaseUrl;
  private final Properties users = new Properties();
  private final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
  private final Map<Integer, Request> requests = new ConcurrentHashMap<Integer, Request>();
  private final AtomicInteger ids = new AtomicInteger();
  private final List<String> ecids = new ArrayList<String>();
  private final Connection keeper;

  public BIServer(int port, File dataDir, String keyStore, String keyStorePassword) throws Exception
  {
    super(serverSocketFactory(keyStore, keyStorePassword), port);
    databaseUrl = "jdbc:h2:mem:biserver" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1";
    keeper = DriverManager.getConnection(databaseUrl);
    File[] seeds = dataDir.listFiles((dir, name) -> name.endsWith(".sql"));
    Arrays.sort(seeds);
    for (File seed : seeds)
    {
      try (PreparedStatement run = keeper.prepareStatement("RUNSCRIPT FROM ?"))
      {
        run.setString(1, seed.getPath());
        run.execute();
      }
    }
    try (InputStream in = new FileInputStream(new File(dataDir, "users.properties")))
    {
      users.load(in);
    }
  }

  /**
   * Plain sockets, or TLS ones with the key store's key.
   */
  private static ServerSocketFactory serverSocketFactory(String keyStore, String keyStorePassword) throws Exception
  {
    ServerSocketFactory factory = ServerSocketFactory.getDefault();
    if (keyStore != null)
    {
      KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
      try (InputStream in = new FileInputStream(keyStore))
      {
        store.load(in, keyStorePassword.toCharArray());
      }
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(store, keyStorePassword.toCharArray());
      SSLContext context = SSLContext.getInstance("TLS");
      context.init(kmf.getKeyManagers(), null, null);
      factory = context.getServerSocketFactory();
    }
    return factory;
  }

  /**
   * The ECIDs that came with requests, in the order they came.
   */
  public synchronized List<String> getEcids()
  {
    return new ArrayList<String>(ecids);
  }

  synchronized void ecid(String ecid)
  {
    ecids.add(ecid);
  }

  public BIServer start()
  {
    super.start();
    return this;
  }

  public void stop() throws Exception
  {
    super.stop();
    for (Session session : sessions.values())
      session.h2.close();
    keeper.close();
  }

  void answer(int method, InputStream in, OutputStream out) throws Exception
  {
    switch (method)
    {
      case 1000:
        openSession(in, out);
        return;
      case 1001:
      {
        Session session = session(in);
        sessions.remove(session.id);
        requests.values().removeIf(request -> request.session == session);
        session.h2.close();
        return;
      }
      case 1002:
      {
        Session session = session(in);
        int option = BlobUtil.readInt(in);
        BlobUtil.toByteVector(out, option == 5 ? session.h2.getSchema() : "");
        return;
      }
      case 1003:
      {
        Session session = session(in);
        int option = BlobUtil.readInt(in);
        String value = BlobUtil.readString(in);
        if (option == 5)
          session.h2.setSchema(value);
        return;
      }
      case 1010:
      {
        Request request = new Request(session(in), ids.incrementAndGet());
        requests.put(request.id, request);
        BlobUtil.toByteVector(out, request.id);
        return;
      }
      case 1011:
      case 1012:
      case 1013:
      case 1014:
      case 1015:
      case 1016:
      case 1017:
      case 1018:
      {
        int id = BlobUtil.readInt(in);
        Request request = requests.get(id);
        if (request != null)
          request.answer(method, in, out);
        else if (method != 1018)
          throw new IOException("No request " + id);
        return;
      }
      case 1019:
      {
        Request request = requests.remove(BlobUtil.readInt(in));
        if (request != null)
          request.close();
        return;
      }
      default:
        throw new IOException("Unknown method " + method);
    }
  }

  private void openSession(InputStream in, OutputStream out) throws Exception
  {
    int count = BlobUtil.readInt(in);
    Properties values = new Properties();
    for (int i = 0; i < count; i++)
    {
      String name = BlobUtil.readString(in);
      values.setProperty(name, BlobUtil.readString(in));
    }
    String user = values.getProperty("UID", "");
    String password = users.getProperty(user);
    if (password == null
        || !("NQS_ENCRYPT:" + new Security().NQSEncryption(password)).equals(values.getProperty("PWD")))
      throw new SQLException("Authentication failed for user " + user + ".");
    Session session = new Session(ids.incrementAndGet(), DriverManager.getConnection(databaseUrl));
    String catalog = values.getProperty("CATALOG", "");
    if (catalog.length() > 0)
      session.h2.setSchema(catalog);
    sessions.put(session.id, session);
    BlobUtil.toByteVector(out, getPort());
    BlobUtil.toByteVector(out, session.id);
  }

  private Session session(InputStream in) throws IOException
  {
    int id = BlobUtil.readInt(in);
    Session session = sessions.get(id);
    if (session == null)
      throw new IOException("No session " + id);
    return session;
  }

  private static class Session
  {
    final int id;
    final Connection h2;

    Session(int id, Connection h2)
    {
      this.id = id;
      this.h2 = h2;
    }
  }

  /** A request: what was prepared, its descriptions, and the records its execution made. */
  private static class Request
  {
    final Session session;
    final int id;
    int queryTimeout;
    PreparedStatement statement;
    int procedure = -1;
    String sessionVariable;
    String sessionValue;
    NQRecordMetaData outputs = new NQRecordMetaData();
    NQRecordMetaData inputs = new NQRecordMetaData();
    List<byte[]> records = new ArrayList<byte[]>();
    int next;

    Request(Session session, int id)
    {
      this.session = session;
      this.id = id;
    }

    /**
     * The calls on one request, one at a time; closing the cursor of a request already closed is
     * no error.
     */
    synchronized void answer(int method, InputStream in, OutputStream out) throws Exception
    {
      switch (method)
      {
        case 1011:
          if (BlobUtil.readInt(in) == 8)
            queryTimeout = BlobUtil.readInt(in);
          return;
        case 1012:
          prepareQuery(BlobUtil.readString(in), out);
          return;
        case 1013:
          prepareProcedure(BlobUtil.readInt(in), out);
          return;
        case 1014:
          outputs.writeDescription(out);
          return;
        case 1015:
          inputs.writeDescription(out);
          return;
        case 1016:
        {
          BlobUtil.readInt(in);
          byte[] record = new byte[BlobUtil.readInt(in)];
          BlobUtil.readBytes(in, record);
          execute(record);
          BlobUtil.toByteVector(out, 0);
          return;
        }
        case 1017:
          fetch(BlobUtil.readInt(in), out);
          return;
        default:
          closeCursor(BlobUtil.readBoolean(in));
      }
    }

    void prepareQuery(String sql, OutputStream out) throws Exception
    {
      close();
      outputs = new NQRecordMetaData();
      inputs = new NQRecordMetaData();
      procedure = -1;
      sessionVariable = null;
      Matcher call = SET_SESSION_VALUE.matcher(sql);
      if (call.matches())
      {
        Matcher variable = VARIABLE.matcher(call.group(1).replace("''", "'"));
        if (!variable.lookingAt())
          throw new SQLException("Invalid session value: " + call.group(1));
        sessionVariable = variable.group(1);
        sessionValue = variable.group(2).trim();
        if (sessionValue.startsWith("'"))
          sessionValue = sessionValue.substring(1, sessionValue.length() - 1).replace("''", "'");
      }
      else
      {
        statement = session.h2.prepareStatement(sql);
        describe(session.h2, statement.getMetaData(), outputs);
        ParameterMetaData parameters = statement.getParameterMetaData();
        List<int[]> types = new ArrayList<int[]>();
        for (int i = 1; i <= parameters.getParameterCount(); i++)
          types.add(new int[] { parameters.getParameterType(i),
              parameters.isNullable(i) == ParameterMetaData.parameterNoNulls ? 0 : 1, parameters.getPrecision(i),
              parameters.getScale(i) });
        layInputs(types);
      }
      BlobUtil.toByteVector(out, new int[] { outputs.countField_, inputs.countField_ });
    }

    void prepareProcedure(int procedureId, OutputStream out) throws Exception
    {
      close();
      String kinds = PROCEDURE_INPUTS.get(procedureId);
      if (kinds == null)
        throw new SQLException("Unknown procedure " + procedureId);
      procedure = procedureId;
      sessionVariable = null;
      List<int[]> types = new ArrayList<int[]>();
      Object[] blanks = new Object[kinds.length()];
      for (int i = 0; i < kinds.length(); i++)
      {
        types.add(new int[] { kinds.charAt(i) == 'I' ? Types.INTEGER : Types.VARCHAR, kinds.charAt(i) == 'S' ? 1 : 0, 0, 0 });
        blanks[i] = kinds.charAt(i) == 'I' ? (Object) 1 : "";
      }
      inputs = new NQRecordMetaData();
      layInputs(types);
      outputs = new NQRecordMetaData();
      try (ResultSet sample = runProcedure(blanks))
      {
        describe(session.h2, sample.getMetaData(), outputs);
      }
      BlobUtil.toByteVector(out, new int[] { outputs.countField_, inputs.countField_ });
    }

    /**
     * Runs a metadata procedure through H2's DatabaseMetaData.
     */
    ResultSet runProcedure(Object[] in) throws SQLException
    {
      DatabaseMetaData md = session.h2.getMetaData();
      String[] s = new String[in.length];
      int[] n = new int[in.length];
      for (int i = 0; i < in.length; i++)
      {
        s[i] = in[i] == null ? null : in[i].toString();
        n[i] = in[i] instanceof Number ? ((Number) in[i]).intValue() : 0;
      }
      switch (procedure)
      {
        case 0: return md.getCatalogs();
        case 1: return md.getSchemas(s[0], s[1]);
        case 2: return md.getTables(s[0], s[1], s[2], s[3] == null ? null : s[3].split(","));
        case 3: return md.getColumns(s[0], s[1], s[2], s[3]);
        case 4: return md.getTypeInfo();
        case 5: return md.getPrimaryKeys(s[0], s[1], s[2]);
        case 6: return md.getIndexInfo(s[0], s[1], s[2], n[3] != 0, n[4] != 0);
        case 7:
          return in[2] == null ? md.getImportedKeys(s[3], s[4], s[5])
              : in[5] == null ? md.getExportedKeys(s[0], s[1], s[2])
              : md.getCrossReference(s[0], s[1], s[2], s[3], s[4], s[5]);
        case 8:
          return n[5] == 2 ? md.getVersionColumns(s[0], s[1], s[2])
              : md.getBestRowIdentifier(s[0], s[1], s[2], n[3], n[4] != 0);
        case 42: return md.getProcedures(s[0], s[1], s[2]);
        case 43: return md.getProcedureColumns(s[0], s[1], s[2], s[3]);
        default:
        {
          PreparedStatement version = session.h2.prepareStatement("SELECT CAST(? AS VARCHAR(64)) AS VERSION");
          version.setString(1, md.getDatabaseProductVersion());
          version.closeOnCompletion();
          return version.executeQuery();
        }
      }
    }

    /**
     * Input parameters, each given as {jdbcType, nullable, precision, scale}, laid out at their
     * alignment: a text value takes objectLength * 3 + 1 bytes. Then a short null indicator for
     * each nullable one.
     */
    void layInputs(List<int[]> types)
    {
      int offset = 0;
      for (int[] type : types)
      {
        FieldDescriptor desc = new FieldDescriptor();
        desc.dataType_ = nqType(type[0], null);
        desc.decmalPrecision_ = type[2];
        desc.scale_ = type[3];
        if (desc.dataType_ == 7 || desc.dataType_ == 8)
          desc.dataType_ = 9;
        if (desc.dataType_ == 3 || desc.dataType_ > 3 && desc.dataType_ < 7)
          desc.dataType_ = 2;
        desc.objectLength_ = desc.dataType_ <= 2 ? 256 : NQRecordMetaData.getByteLength(desc.dataType_, 0);
        desc.isNullable_ = type[1] == 1;
        desc.fieldName_ = desc.aliasName_ = "P" + (inputs.countField_ + 1);
        offset = NQRecordMetaData.getAlignmentBoundary(desc.dataType_, offset, false);
        desc.byteOffset_ = offset;
        offset += desc.dataType_ <= 2 ? desc.objectLength_ * 3 + 1 : desc.objectLength_;
        inputs.addDesc(desc);
      }
      offset = (offset + 1) / 2 * 2;
      for (int i = 0; i < inputs.countField_; i++)
        if (inputs.getDesc(i).isNullable_)
          inputs.getDesc(i).nullOffset_ = offset + 2 * inputs.getDesc(i).compactNullOffset;
      inputs.setBinaryRecordSize(offset + 2 * inputs.nullIndicatorCount_);
    }

    /**
     * Reads the input values back from the offsets layInputs chose; a null indicator of 1 is null.
     */
    Object[] readInputs(byte[] record) throws IOException
    {
      Object[] values = new Object[inputs.countField_];
      for (int i = 0; i < values.length && record.length > 0; i++)
      {
        FieldDescriptor desc = inputs.getDesc(i);
        if (desc.isNullable_ && BlobUtil.readShort(at(record, desc.nullOffset_)) == 1)
          continue;
        InputStream in = at(record, desc.byteOffset_);
        switch (desc.dataType_)
        {
          case 1:
          case 2:
          {
            int end = desc.byteOffset_;
            while (end < record.length && end < desc.byteOffset_ + desc.objectLength_ * 3 && record[end] != 0)
              end++;
            values[i] = new String(record, desc.byteOffset_, end - desc.byteOffset_, StandardCharsets.UTF_8);
            break;
          }
          case 0: case 24: values[i] = BlobUtil.readShort(in) != 0; break;
          case 9: case 10: values[i] = BlobUtil.readShort(in); break;
          case 11: case 12: values[i] = BlobUtil.readInt(in); break;
          case 13: values[i] = BlobUtil.readFloat(in); break;
          case 14: values[i] = BlobUtil.readDouble(in); break;
          case 18: values[i] = DataBlobUtil.readSqlDate(in); break;
          case 19: values[i] = DataBlobUtil.readSqlTime(in); break;
          default: values[i] = DataBlobUtil.readSqlTimestamp(in); break;
        }
      }
      return values;
    }

    private static InputStream at(byte[] record, int offset)
    {
      return new ByteArrayInputStream(record, offset, record.length - offset);
    }

    void execute(byte[] record) throws Exception
    {
      records.clear();
      next = 0;
      Object[] values = readInputs(record);
      if (sessionVariable != null)
      {
        try (PreparedStatement set = session.h2.prepareStatement("SET @" + sessionVariable + " = ?"))
        {
          set.setString(1, sessionValue);
          set.execute();
        }
        return;
      }
      ResultSet rows;
      if (procedure >= 0)
        rows = runProcedure(values);
      else
      {
        for (int i = 0; i < values.length; i++)
          statement.setObject(i + 1, values[i]);
        statement.setQueryTimeout(queryTimeout);
        if (!statement.execute())
          return;
        rows = statement.getResultSet();
      }
      try (ResultSet rs = rows)
      {
        while (rs.next())
          records.add(encode(rs));
      }
    }

    /**
     * Whole records up to maxBytes, at least one; none left gives 0.
     */
    void fetch(int maxBytes, OutputStream out) throws IOException
    {
      ByteArrayOutputStream block = new ByteArrayOutputStream();
      while (next < records.size() && (block.size() == 0 || block.size() + records.get(next).length <= maxBytes))
        block.write(records.get(next++));
      BlobUtil.toByteVector(out, block.size());
      block.writeTo(out);
    }

    /**
     * Ends what was prepared: the records and the H2 statement.
     */
    synchronized void close() throws SQLException
    {
      closeCursor(false);
      if (statement != null)
        statement.close();
      statement = null;
    }

    synchronized void closeCursor(boolean cancel) throws SQLException
    {
      if (cancel && statement != null)
        statement.cancel();
      records.clear();
      next = 0;
    }

    /**
     * One row as the driver reads it: int size, 4 unused bytes, each value at its alignment, then
     * a byte per nullable field, 1 for null.
     */
    byte[] encode(ResultSet rs) throws Exception
    {
      ByteArrayOutputStream record = new ByteArrayOutputStream();
      record.write(new byte[8]);
      boolean[] nulls = new boolean[outputs.countField_];
      for (int i = 0; i < outputs.countField_; i++)
      {
        FieldDescriptor desc = outputs.getDesc(i);
        record.write(new byte[NQRecordMetaData.getAlignmentBoundary(desc.dataType_, record.size(), desc.columnUnicode_) - record.size()]);
        Object value = rs.getObject(i + 1);
        nulls[i] = value == null;
        writeValue(record, desc, rs, i + 1, nulls[i]);
      }
      for (int i = 0; i < outputs.countField_; i++)
        if (outputs.getDesc(i).isNullable_)
          record.write(nulls[i] ? 1 : 0);
      byte[] bytes = record.toByteArray();
      ByteArrayOutputStream size = new ByteArrayOutputStream();
      BlobUtil.toByteVector(size, bytes.length);
      System.arraycopy(size.toByteArray(), 0, bytes, 0, 4);
      return bytes;
    }

    private static void writeValue(OutputStream out, FieldDescriptor desc, ResultSet rs, int column, boolean isNull)
        throws Exception
    {
      switch (desc.dataType_)
      {
        case 1:
        {
          byte[] text = new byte[(1 + desc.objectLength_) * 3];
          if (!isNull)
          {
            byte[] value = rs.getString(column).getBytes(StandardCharsets.UTF_8);
            System.arraycopy(value, 0, text, 0, Math.min(value.length, text.length - 1));
          }
          out.write(text);
          return;
        }
        case 2:
        case 3:
        {
          byte[] value = isNull ? new byte[0] : rs.getString(column).getBytes(StandardCharsets.UTF_8);
          BlobUtil.toByteVector(out, value.length);
          if (value.length > 0)
          {
            out.write(value);
            out.write(0);
          }
          return;
        }
        case 4:
          out.write(Arrays.copyOf(isNull ? new byte[0] : rs.getBytes(column), desc.objectLength_));
          return;
        case 5:
        case 6:
        {
          byte[] value = isNull ? new byte[0] : rs.getBytes(column);
          BlobUtil.toByteVector(out, value.length);
          out.write(value);
          return;
        }
        case 0:
        case 24:
          out.write(rs.getBoolean(column) ? 1 : 0);
          return;
        case 7:
        case 8:
          out.write(rs.getInt(column));
          return;
        case 9:
        case 10:
          BlobUtil.toByteVector(out, (short) rs.getInt(column));
          return;
        case 11:
        case 12:
          BlobUtil.toByteVector(out, (int) rs.getLong(column));
          return;
        case 13:
          BlobUtil.toByteVector(out, rs.getFloat(column));
          return;
        case 14:
          BlobUtil.toByteVector(out, rs.getDouble(column));
          return;
        case 18:
          BlobUtil.toByteVector(out, (java.util.Date) rs.getDate(column));
          return;
        case 19:
          BlobUtil.toByteVector(out, (java.util.Date) rs.getTime(column));
          return;
        default:
          BlobUtil.toByteVector(out, (java.util.Date) rs.getTimestamp(column));
      }
    }

    /**
     * Describes a result's columns; the record size is the widest a record can be.
     */
    static void describe(Connection h2, ResultSetMetaData md, NQRecordMetaData outputs) throws SQLException
    {
      int size = 8;
      for (int i = 1; md != null && i <= md.getColumnCount(); i++)
      {
        FieldDescriptor desc = new FieldDescriptor();
        desc.dataType_ = nqType(md.getColumnType(i), domain(h2, md, i));
        desc.decmalPrecision_ = md.getPrecision(i);
        desc.scale_ = md.getScale(i);
        desc.objectLength_ = Math.max(1, Math.min(md.getPrecision(i), 4000));
        // Every column is nullable: H2 reports a table's NOT NULL column as such even where an
        // outer join leaves it empty, and a column without a null indicator can't send that NULL.
        desc.isNullable_ = true;
        String table = md.getTableName(i);
        desc.fieldName_ = (table == null || table.isEmpty() ? "" : table + ".") + md.getColumnName(i);
        desc.aliasName_ = md.getColumnLabel(i);
        size = NQRecordMetaData.getAlignmentBoundary(desc.dataType_, size, false)
            + NQRecordMetaData.getByteLength(desc.dataType_, desc.objectLength_);
        outputs.addDesc(desc);
      }
      outputs.setBinaryRecordSize(size + outputs.nullIndicatorCount_);
    }
  }

  /**
   * The domain of a table column, or null.
   */
  private static String domain(Connection h2, ResultSetMetaData md, int column) throws SQLException
  {
    try (PreparedStatement query = h2.prepareStatement("SELECT DOMAIN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
        + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND COLUMN_NAME = ?"))
    {
      query.setString(1, md.getSchemaName(column));
      query.setString(2, md.getTableName(column));
      query.setString(3, md.getColumnName(column));
      try (ResultSet rs = query.executeQuery())
      {
        return rs.next() ? rs.getString(1) : null;
      }
    }
  }

  /**
   * The wire type code of a JDBC type, or of one of DOMAIN_TYPES. Wider numbers go as DOUBLE, large
   * objects as the long types, anything else as text.
   */
  static int nqType(int jdbcType, String domain)
  {
    if (domain != null && DOMAIN_TYPES.containsKey(domain))
      return DOMAIN_TYPES.get(domain);
    switch (jdbcType)
    {
      case Types.BIT: return 0;
      case Types.CHAR: case Types.NCHAR: return 1;
      case Types.LONGVARCHAR: case Types.CLOB: case Types.NCLOB: return 3;
      case Types.BINARY: return 4;
      case Types.VARBINARY: return 5;
      case Types.LONGVARBINARY: case Types.BLOB: return 6;
      case Types.TINYINT: return 7;
      case Types.SMALLINT: return 9;
      case Types.INTEGER: return 11;
      case Types.REAL: return 13;
      case Types.FLOAT: case Types.DOUBLE: case Types.BIGINT: case Types.DECIMAL: case Types.NUMERIC: return 14;
      case Types.DATE: return 18;
      case Types.TIME: return 19;
      case Types.TIMESTAMP: return 20;
      case Types.TIMESTAMP_WITH_TIMEZONE: return 21;
      case Types.BOOLEAN: return 24;
      default: return 2;
    }
  }

  public static void main(String[] args) throws Exception
  {
    if (args.length < 2)
    {
      System.err.println("Usage: BIServer port dataDir [keyStore keyStorePassword]");
      return;
    }
    BIServer server = new BIServer(Integer.parseInt(args[0]), new File(args[1]), args.length > 3 ? args[2] : null,
        args.length > 3 ? args[3] : null).start();
    System.out.println("BI server stand-in listening on port " + server.getPort());
    Thread.currentThread().join();
  }
}
