/*
 * Answers JDBC's questions about the server in two ways. Catalog lookups become procedure calls
 * prepared on the owning connection, with their arguments bound by Java type in call. Lookups for
 * objects the server lacks return a result built locally by rows from a comma-separated column
 * list, with no server round trip. Scalar capabilities are constants, except those read from the
 * connection (URL, user, read-only state, isolation, holdability) and the product version, which
 * is fetched by a procedure call and parsed for the major and minor numbers. The connection is the
 * only state, and each server-backed result is handed to the caller still open.
 */
package oracle.bi.jdbc;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;

import oracle.bi.utilityclient.NQRecordMetaData;

/**
 * What the server and the driver support. The catalog queries run the server's metadata
 * procedures through prepareCall; what has no procedure is answered with rows made here. The
 * server is read only: no updates, transactions or savepoints.
 */
public class AnaJdbcDatabaseMetaData implements DatabaseMetaData
{
  /**
   * The connection that every server call is prepared on and that every connection-backed answer
   * is read from; it is set once and never replaced.
   */
  private final AnaJdbcConnection connection;

  /**
   * Makes no server call; nothing is fetched until a method asks for it.
   */
  public AnaJdbcDatabaseMetaData(AnaJdbcConnection connection)
  {
    this.connection = connection;
  }

  /**
   * Runs a procedure of AnaJdbcCallableStatementImpl's table with the given inputs: null binds a
   * null, an Integer or Boolean an int, anything else its text.
   */
  private ResultSet call(String procedure, Object... inputs) throws SQLException
  {
    CallableStatement statement = connection.prepareCall(procedure);
    // Positions are 1-based, so inputs[0] is bound to parameter 1. With no inputs, as for
    // getCatalogs, nothing is bound.
    for (int i = 0; i < inputs.length; i++)
    {
      // A null is always bound as a VARCHAR null, whatever the parameter stands for, so
      // getSchemas(null, null) sends two null parameters. Booleans become 1 or 0: getIndexInfo
      // with unique true and approximate false binds 1 then 0.
      if (inputs[i] == null)
        statement.setNull(i + 1, Types.VARCHAR);
      else if (inputs[i] instanceof Integer)
        statement.setInt(i + 1, (Integer) inputs[i]);
      else if (inputs[i] instanceof Boolean)
        statement.setInt(i + 1, (Boolean) inputs[i] ? 1 : 0);
      else
        statement.setString(i + 1, inputs[i].toString());
    }
    // Both the result and the statement behind it are left open. The caller closes the result, as
    // getDatabaseProductVersion does.
    return statement.executeQuery();
  }

  /**
   * A result of text columns holding the given rows, made without the server.
   */
  private ResultSet rows(String[] columns, String[]... rows) throws SQLException
  {
    // Every column gets the same descriptor values, so all columns of a made result share one data
    // type code and a length of 128. Field name and alias are both set to the column name, so
    // either one read from the metadata gives the same name.
    NQRecordMetaData metadata = new NQRecordMetaData();
    for (String column : columns)
    {
      NQRecordMetaData.FieldDescriptor desc = new NQRecordMetaData.FieldDescriptor();
      desc.dataType_ = 2;
      desc.objectLength_ = 128;
      desc.isNullable_ = true;
      desc.fieldName_ = column;
      desc.aliasName_ = column;
      metadata.addDesc(desc);
    }
    // Values go to the field with the same index, so each row array must follow the column order.
    // With no rows, as in every caller except getTableTypes, the buffer stays empty and the result
    // carries only its column headings.
    ListRowBuffer buffer = new ListRowBuffer();
    for (String[] row : rows)
    {
      Record record = new Record(metadata);
      for (int i = 0; i < row.length; i++)
        record.setString(i, row[i]);
      buffer.addRow(record);
    }
    // No statement or client is passed in. The result holds just this metadata and the buffer
    // filled above.
    AnaJdbcResultSetMetaData resultMetaData = new AnaJdbcResultSetMetaData();
    resultMetaData.setResultMetaData(metadata);
    return new AnaJdbcResultSet(resultMetaData, buffer);
  }

  /**
   * Splits on every comma with no trimming, so the lists below must not put spaces around names.
   * For example, "A,B" gives {"A", "B"}.
   */
  private static String[] columns(String columns)
  {
    return columns.split(",");
  }

  // Catalog queries answered by the server
  public ResultSet getCatalogs() throws SQLException { return call("getCatalogs"); }
  /**
   * With no arguments both filters are null, so this runs getSchemas with two null parameters.
   */
  public ResultSet getSchemas() throws SQLException { return getSchemas(null, null); }
  public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException { return call("getSchemas", catalog, schemaPattern); }
  public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
  {
    // The type names are joined into one comma-separated parameter, so {"TABLE", "VIEW"} is sent
    // as "TABLE,VIEW". A null array binds a null, while an empty array joins to a string with no
    // names in it.
    return call("getTables", catalog, schemaPattern, tableNamePattern, types == null ? null : String.join(",", types));
  }
  public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
  {
    return call("getColumns", catalog, schemaPattern, tableNamePattern, columnNamePattern);
  }
  /**
   * The JDBC name differs from the server's procedure name here: getTypeInfo runs getDataTypes,
   * just as getIndexInfo runs getIndexKeys below.
   */
  public ResultSet getTypeInfo() throws SQLException { return call("getDataTypes"); }
  public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException { return call("getPrimaryKeys", catalog, schema, table); }
  public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
  {
    // The two booleans reach the server as 1 or 0, unique first and approximate second.
    return call("getIndexKeys", catalog, schema, table, unique, approximate);
  }
  /**
   * Imported keys are a cross reference with the given table on the foreign side and no parent
   * filter. Exported keys, below, put the table on the parent side and leave the foreign side
   * null.
   */
  public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException { return getCrossReference(null, null, null, catalog, schema, table); }
  public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException { return getCrossReference(catalog, schema, table, null, null, null); }
  public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog,
      String foreignSchema, String foreignTable) throws SQLException
  {
    // All six names go to getForeignKeys in one fixed order, parent side first, so swapping the
    // two sides swaps what the server is asked to match.
    return call("getForeignKeys", parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable);
  }
  public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
  {
    // Row identifiers and version columns both go to getSpecialColumns. The last input, 1 here and
    // 2 in getVersionColumns, is all that tells the two requests apart.
    return call("getSpecialColumns", catalog, schema, table, scope, nullable, 1);
  }
  public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
  {
    // Scope 0 and nullable true are fixed here, so only the three table names vary between calls.
    return call("getSpecialColumns", catalog, schema, table, 0, true, 2);
  }
  public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
  {
    return call("getProcedures", catalog, schemaPattern, procedureNamePattern);
  }
  public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
  {
    return call("getProcedureColumns", catalog, schemaPattern, procedureNamePattern, columnNamePattern);
  }

  public String getDatabaseProductVersion() throws SQLException
  {
    // Nothing is cached: each call asks the server again, and getDatabaseMajorVersion and
    // getDatabaseMinorVersion each make their own call. An empty result gives null, and the
    // finally block closes the result even if reading it throws.
    ResultSet version = call("getOBIVersion");
    try
    {
      return version.next() ? version.getString(1) : null;
    }
    finally
    {
      version.close();
    }
  }

  /**
   * A part of the product version's dotted number, 0 when it has none.
   */
  private int versionPart(int part) throws SQLException
  {
    // Letters and spaces are dropped before splitting on dots. "Server 12.2.1" becomes "12.2.1",
    // so part 0 is 12 and part 1 is 2. A null version becomes the text "null", which loses every
    // character and yields 0. "1..3" gives an empty part 1, which also yields 0.
    String[] parts = String.valueOf(getDatabaseProductVersion()).replaceAll("[^0-9.]", "").split("\\.");
    return part < parts.length && parts[part].length() > 0 ? Integer.parseInt(parts[part]) : 0;
  }

  // Results without a procedure: the server has none of these objects
  public ResultSet getTableTypes() throws SQLException { return rows(columns("TABLE_TYPE"), new String[] { "TABLE" }, new String[] { "VIEW" }); }
  /**
   * These lookups ignore every argument and return only column headings with no rows.
   * getTableTypes, just above, is the one made result that also carries rows: TABLE, then VIEW.
   */
  public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
  {
    return rows(columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"));
  }
  public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
  {
    return rows(columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,GRANTOR,GRANTEE,PRIVILEGE,IS_GRANTABLE"));
  }
  public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
  {
    return rows(columns("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,CLASS_NAME,DATA_TYPE,REMARKS,BASE_TYPE"));
  }
  public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
  {
    return rows(columns("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,SUPERTYPE_CAT,SUPERTYPE_SCHEM,SUPERTYPE_NAME"));
  }
  public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
  {
    return rows(columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,SUPERTABLE_NAME"));
  }
  public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
  {
    // The long column lists are split across concatenated strings. Each piece must end with a
    // comma, or the last name of one piece and the first of the next would fuse into a single
    // column.
    return rows(columns("TYPE_CAT,TYPE_SCHEM,TYPE_NAME,ATTR_NAME,DATA_TYPE,ATTR_TYPE_NAME,ATTR_SIZE,DECIMAL_DIGITS,NUM_PREC_RADIX,NULLABLE,"
        + "REMARKS,ATTR_DEF,SQL_DATA_TYPE,SQL_DATETIME_SUB,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SCOPE_CATALOG,SCOPE_SCHEMA,"
        + "SCOPE_TABLE,SOURCE_DATA_TYPE"));
  }
  public ResultSet getClientInfoProperties() throws SQLException { return rows(columns("NAME,MAX_LEN,DEFAULT_VALUE,DESCRIPTION")); }
  public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
  {
    return rows(columns("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,REMARKS,FUNCTION_TYPE,SPECIFIC_NAME"));
  }
  public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
  {
    // The same rule holds here and in getPseudoColumns: a missing comma at a piece's end merges
    // two headings into one.
    return rows(columns("FUNCTION_CAT,FUNCTION_SCHEM,FUNCTION_NAME,COLUMN_NAME,COLUMN_TYPE,DATA_TYPE,TYPE_NAME,PRECISION,LENGTH,SCALE,"
        + "RADIX,NULLABLE,REMARKS,CHAR_OCTET_LENGTH,ORDINAL_POSITION,IS_NULLABLE,SPECIFIC_NAME"));
  }
  public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
  {
    return rows(columns("TABLE_CAT,TABLE_SCHEM,TABLE_NAME,COLUMN_NAME,DATA_TYPE,COLUMN_SIZE,DECIMAL_DIGITS,NUM_PREC_RADIX,COLUMN_USAGE,"
        + "REMARKS,CHAR_OCTET_LENGTH,IS_NULLABLE"));
  }

  // The connection and the driver
  public Connection getConnection() { return connection; }
  public String getURL() { return connection.getUrl(); }
  public String getUserName() { return connection.getUserName(); }
  public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
  /**
   * The product name is fixed text, unlike the product version, which comes from the server.
   */
  public String getDatabaseProductName() { return "BI Server"; }
  /**
   * The first and second dotted parts of the server's version text, each found through versionPart
   * and each 0 when missing.
   */
  public int getDatabaseMajorVersion() throws SQLException { return versionPart(0); }
  public int getDatabaseMinorVersion() throws SQLException { return versionPart(1); }
  public String getDriverName() { return AnaJdbcDriver.class.getName(); }
  public String getDriverVersion()
  {
    // Four constants joined by dots in the order major, minor, build major, build minor, with no
    // server call.
    return AnaJdbcVersionClass.NQUIRE_FILE_VERSION_MAJOR + "." + AnaJdbcVersionClass.NQUIRE_FILE_VERSION_MINOR + "."
        + AnaJdbcVersionClass.NQUIRE_FILE_VERSION_BUILD_MAJOR + "." + AnaJdbcVersionClass.NQUIRE_FILE_VERSION_BUILD_MINOR;
  }
  /**
   * A new driver object is made on each call only to read its version numbers.
   */
  public int getDriverMajorVersion() { return new AnaJdbcDriver().getMajorVersion(); }
  public int getDriverMinorVersion() { return new AnaJdbcDriver().getMinorVersion(); }
  /**
   * A fixed JDBC 4.1, the level of the JDBC 4 members these classes add.
   */
  public int getJDBCMajorVersion() { return 4; }
  public int getJDBCMinorVersion() { return 1; }
  public int getDefaultTransactionIsolation() throws SQLException { return connection.getTransactionIsolation(); }
  /**
   * Only the connection's current level counts as supported: a level is accepted just when it
   * equals what the connection reports, which is also the default given above.
   */
  public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return level == connection.getTransactionIsolation(); }
  public int getResultSetHoldability() throws SQLException { return connection.getHoldability(); }
  /**
   * Holdability follows the same rule: only the value the connection reports is accepted.
   */
  public boolean supportsResultSetHoldability(int holdability) throws SQLException { return holdability == connection.getHoldability(); }
  public boolean supportsResultSetType(int type)
  {
    // These are the two kinds AnaJdbcResultSet.create builds, with a list of rows or with a file
    // of rows. TYPE_SCROLL_SENSITIVE is refused.
    return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
  }
  public boolean supportsResultSetConcurrency(int type, int concurrency)
  {
    // Any supported type with read-only concurrency; CONCUR_UPDATABLE is refused for every type.
    return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
  }
  public RowIdLifetime getRowIdLifetime() { return RowIdLifetime.ROWID_UNSUPPORTED; }
  /**
   * unwrap is left to DefaultWrapper, while isWrapperFor is true only for classes and interfaces
   * this object itself is an instance of.
   */
  public <T> T unwrap(Class<T> iface) throws SQLException { return DefaultWrapper.unwrap(this, iface); }
  public boolean isWrapperFor(Class<?> iface) { return iface.isInstance(this); }

  // Names and limits of the SQL the server takes; 0 is no known limit
  public String getCatalogSeparator() { return "."; }
  public String getCatalogTerm() { return "catalog"; }
  public String getSchemaTerm() { return "schema"; }
  public String getProcedureTerm() { return "procedure"; }
  /**
   * Quoted names use double quotes, and search patterns escape with one backslash, so a literal
   * underscore in a pattern is written as backslash-underscore.
   */
  public String getIdentifierQuoteString() { return "\""; }
  public String getSearchStringEscape() { return "\\"; }
  public String getExtraNameCharacters() { return ""; }
  public String getSQLKeywords() { return ""; }
  /**
   * The function lists are comma-separated names with no spaces, the form JDBC asks for.
   */
  public String getNumericFunctions() { return "ABS,CEILING,FLOOR,MOD,POWER,ROUND,SIGN,SQRT"; }
  public String getStringFunctions() { return "CONCAT,LENGTH,LOWER,LTRIM,RTRIM,SUBSTRING,UPPER"; }
  public String getSystemFunctions() { return "USER"; }
  public String getTimeDateFunctions() { return "CURRENT_DATE,CURRENT_TIME,CURRENT_TIMESTAMP"; }
  public int getSQLStateType() { return DatabaseMetaData.sqlStateSQL; }
  public int getMaxBinaryLiteralLength() { return 0; }
  public int getMaxCatalogNameLength() { return 0; }
  public int getMaxCharLiteralLength() { return 0; }
  public int getMaxColumnNameLength() { return 0; }
  public int getMaxColumnsInGroupBy() { return 0; }
  public int getMaxColumnsInIndex() { return 0; }
  public int getMaxColumnsInOrderBy() { return 0; }
  public int getMaxColumnsInSelect() { return 0; }
  public int getMaxColumnsInTable() { return 0; }
  public int getMaxConnections() { return 0; }
  public int getMaxCursorNameLength() { return 0; }
  public int getMaxIndexLength() { return 0; }
  public int getMaxProcedureNameLength() { return 0; }
  public int getMaxRowSize() { return 0; }
  public int getMaxSchemaNameLength() { return 0; }
  public int getMaxStatementLength() { return 0; }
  public int getMaxStatements() { return 0; }
  public int getMaxTableNameLength() { return 0; }
  public int getMaxTablesInSelect() { return 0; }
  public int getMaxUserNameLength() { return 0; }

  // Queries
  public boolean allProceduresAreCallable() { return true; }
  /**
   * Every answer in this group is a constant, with no server call.
   */
  public boolean allTablesAreSelectable() { return true; }
  public boolean isCatalogAtStart() { return true; }
  public boolean nullPlusNonNullIsNull() { return true; }
  public boolean nullsAreSortedHigh() { return false; }
  /**
   * Nulls sort low, with high, start and end all false, so callers should expect nulls first in
   * ascending order and last in descending order.
   */
  public boolean nullsAreSortedLow() { return true; }
  public boolean nullsAreSortedAtStart() { return false; }
  public boolean nullsAreSortedAtEnd() { return false; }
  public boolean storesLowerCaseIdentifiers() { return false; }
  public boolean storesLowerCaseQuotedIdentifiers() { return false; }
  public boolean storesMixedCaseIdentifiers() { return false; }
  /**
   * Unquoted names are stored upper case while quoted ones keep their case, which agrees with
   * mixed case being supported only for quoted identifiers.
   */
  public boolean storesMixedCaseQuotedIdentifiers() { return true; }
  public boolean storesUpperCaseIdentifiers() { return true; }
  public boolean storesUpperCaseQuotedIdentifiers() { return false; }
  public boolean supportsMixedCaseIdentifiers() { return false; }
  public boolean supportsMixedCaseQuotedIdentifiers() { return true; }
  public boolean supportsANSI92EntryLevelSQL() { return true; }
  public boolean supportsANSI92IntermediateSQL() { return false; }
  public boolean supportsANSI92FullSQL() { return false; }
  public boolean supportsMinimumSQLGrammar() { return true; }
  public boolean supportsCoreSQLGrammar() { return true; }
  public boolean supportsExtendedSQLGrammar() { return false; }
  public boolean supportsColumnAliasing() { return true; }
  public boolean supportsConvert() { return true; }
  public boolean supportsConvert(int fromType, int toType) { return true; }
  public boolean supportsTableCorrelationNames() { return true; }
  public boolean supportsDifferentTableCorrelationNames() { return false; }
  public boolean supportsExpressionsInOrderBy() { return true; }
  public boolean supportsOrderByUnrelated() { return true; }
  public boolean supportsGroupBy() { return true; }
  public boolean supportsGroupByUnrelated() { return true; }
  public boolean supportsGroupByBeyondSelect() { return true; }
  public boolean supportsLikeEscapeClause() { return true; }
  public boolean supportsOuterJoins() { return true; }
  public boolean supportsFullOuterJoins() { return true; }
  public boolean supportsLimitedOuterJoins() { return true; }
  public boolean supportsSubqueriesInComparisons() { return true; }
  public boolean supportsSubqueriesInExists() { return true; }
  public boolean supportsSubqueriesInIns() { return true; }
  public boolean supportsSubqueriesInQuantifieds() { return true; }
  public boolean supportsCorrelatedSubqueries() { return true; }
  public boolean supportsUnion() { return true; }
  public boolean supportsUnionAll() { return true; }
  public boolean supportsNonNullableColumns() { return true; }
  public boolean supportsIntegrityEnhancementFacility() { return false; }
  public boolean supportsCatalogsInDataManipulation() { return true; }
  public boolean supportsCatalogsInProcedureCalls() { return false; }
  public boolean supportsCatalogsInTableDefinitions() { return false; }
  public boolean supportsCatalogsInIndexDefinitions() { return false; }
  public boolean supportsCatalogsInPrivilegeDefinitions() { return false; }
  public boolean supportsSchemasInDataManipulation() { return true; }
  public boolean supportsSchemasInProcedureCalls() { return false; }
  public boolean supportsSchemasInTableDefinitions() { return false; }
  public boolean supportsSchemasInIndexDefinitions() { return false; }
  public boolean supportsSchemasInPrivilegeDefinitions() { return false; }
  public boolean supportsStoredProcedures() { return true; }
  public boolean supportsStoredFunctionsUsingCallSyntax() { return false; }
  public boolean supportsNamedParameters() { return false; }
  /**
   * One result per statement and no generated keys, which agrees with the read-only answers that
   * follow.
   */
  public boolean supportsMultipleResultSets() { return false; }
  public boolean supportsMultipleOpenResults() { return false; }
  public boolean supportsGetGeneratedKeys() { return false; }
  public boolean generatedKeyAlwaysReturned() { return false; }
  public boolean supportsStatementPooling() { return false; }
  public boolean usesLocalFiles() { return false; }
  public boolean usesLocalFilePerTable() { return false; }

  // Updates and transactions: the server is read only
  public boolean supportsAlterTableWithAddColumn() { return false; }
  /**
   * Everything that writes or spans a transaction answers false. The exceptions are that open
   * statements survive commit and rollback, and that the maximum row size counts blobs.
   */
  public boolean supportsAlterTableWithDropColumn() { return false; }
  public boolean supportsBatchUpdates() { return false; }
  public boolean supportsPositionedDelete() { return false; }
  public boolean supportsPositionedUpdate() { return false; }
  public boolean supportsSelectForUpdate() { return false; }
  public boolean supportsSavepoints() { return false; }
  public boolean supportsTransactions() { return false; }
  public boolean supportsMultipleTransactions() { return false; }
  public boolean supportsDataDefinitionAndDataManipulationTransactions() { return false; }
  public boolean supportsDataManipulationTransactionsOnly() { return false; }
  public boolean dataDefinitionCausesTransactionCommit() { return false; }
  public boolean dataDefinitionIgnoredInTransactions() { return false; }
  public boolean autoCommitFailureClosesAllResultSets() { return false; }
  public boolean supportsOpenCursorsAcrossCommit() { return false; }
  public boolean supportsOpenCursorsAcrossRollback() { return false; }
  /**
   * Statements stay usable across a commit or rollback, while the open cursors of their results do
   * not carry over.
   */
  public boolean supportsOpenStatementsAcrossCommit() { return true; }
  public boolean supportsOpenStatementsAcrossRollback() { return true; }
  public boolean doesMaxRowSizeIncludeBlobs() { return true; }
  public boolean locatorsUpdateCopy() { return false; }
  /**
   * The type argument is ignored by each of these visibility and detection answers, so they are
   * false for every result set type.
   */
  public boolean ownUpdatesAreVisible(int type) { return false; }
  public boolean ownDeletesAreVisible(int type) { return false; }
  public boolean ownInsertsAreVisible(int type) { return false; }
  public boolean othersUpdatesAreVisible(int type) { return false; }
  public boolean othersDeletesAreVisible(int type) { return false; }
  public boolean othersInsertsAreVisible(int type) { return false; }
  public boolean updatesAreDetected(int type) { return false; }
  public boolean deletesAreDetected(int type) { return false; }
  public boolean insertsAreDetected(int type) { return false; }
}
