/*
 * Turns DatabaseMetaData calls into result sets built through DriverSupport.classCreator. query
 * checks that the connection is open and makes a forward-only, read-only statement. It then lets
 * the impl connection run the SQL and return a cursor, attaches that cursor, and wraps the
 * statement in a result set. init must supply the connection before any call that reaches it. Only
 * tables, columns, primary keys, column privileges and client info properties return rows, and
 * besides them only the driver version numbers answer; every other method throws
 * SQLFeatureNotSupportedException.
 */
package com.wm.driver.jdbc.oraclebase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The metadata of a connection: each method runs a query over the data dictionary views
 * (ALL_TABLES, ALL_TAB_COLUMNS, ALL_CONSTRAINTS, ALL_CONS_COLUMNS, ALL_TAB_PRIVS, ALL_COL_PRIVS) whose rows the driver's
 * metadata cursor shapes by query type (1 tables, 2 columns, 5 primary keys, 9 column
 * privileges). The patterns and names go as parameters. getClientInfoProperties answers from
 * an OracleRowCursor.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData {
    private static String footprint = "$Revision: #1 $";

	/**
	 * Set by init; query and getClientInfoProperties read its open state and its impl connection.
	 */
	public BaseConnection connection;
	public DatabaseProperties extProperties;

	/**
	 * Leaves both fields null, so init must run before any method that uses the connection.
	 */
	public BaseDatabaseMetaData() {
	}

	/**
	 * Same as the no-argument constructor followed by init.
	 */
	public BaseDatabaseMetaData(BaseConnection connection, DatabaseProperties extProperties) {
		init(connection, extProperties);
	}

	/**
	 * Overwrites both fields, so one object can be pointed at another connection.
	 */
	public void init(BaseConnection connection, DatabaseProperties extProperties) {
		this.connection = connection;
		this.extProperties = extProperties;
	}

	/**
	 * Shared by the row-returning methods. The SQL goes both to the new statement and, with the
	 * query type and the parameters, to the impl connection, and the parameters fill the ? marks
	 * in order.
	 */
	private ResultSet query(int queryType, String sql, Object... parameters) throws SQLException {
		// Checked first, so a closed connection fails with 6009 before any statement is made.
		connection.checkOpen();
		SqlStatement statement = DriverSupport.classCreator.createSqlStatement(connection, sql, ResultSet.TYPE_FORWARD_ONLY,
			ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
		// The cursor comes from the impl connection rather than from executing the statement; the
		// statement only carries it to the result set.
		statement.cursor = connection.implConnection.query(queryType, sql, parameters);
		// null for the factory's second argument, as in getClientInfoProperties.
		return DriverSupport.classCreator.createResultSet(statement, null);
	}

	/**
	 * A null pattern means no restriction: "%" makes LIKE match any non-null value, so a null
	 * schemaPattern lists every owner.
	 */
	private static String pattern(String p) {
		return p == null ? "%" : p;
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		// With types given, rows appear only if the list holds "TABLE", compared exactly and
		// case-sensitively. {"VIEW"} gives an empty result, and null gives tables.
		boolean tables = types == null || java.util.Arrays.asList(types).contains("TABLE");
		// The flag binds the third parameter, and ? = 1 is false for 0, so the query still runs
		// but returns no rows. Only ALL_TABLES is read and every row's type is the literal TABLE,
		// so views and other object kinds never appear.
		return query(1, "SELECT NULL AS TABLE_CAT, OWNER AS TABLE_SCHEM, TABLE_NAME, 'TABLE' AS TABLE_TYPE, NULL AS REMARKS,"
			+ " NULL AS TYPE_CAT, NULL AS TYPE_SCHEM, NULL AS TYPE_NAME, NULL AS SELF_REFERENCING_COL_NAME,"
			+ " NULL AS REF_GENERATION FROM ALL_TABLES WHERE OWNER LIKE ? AND TABLE_NAME LIKE ? AND ? = 1"
			+ " ORDER BY TABLE_SCHEM, TABLE_NAME", pattern(schemaPattern), pattern(tableNamePattern), tables ? 1 : 0);
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		// DATA_TYPE maps the dictionary's type names to java.sql.Types codes: CHAR 1, VARCHAR2 12,
		// NUMBER 3 (DECIMAL), DATE 93 (TIMESTAMP), RAW -3 (VARBINARY), CLOB 2005, BLOB 2004, and
		// anything else 1111 (OTHER). COLUMN_SIZE is the precision for NUMBER and DATA_LENGTH
		// otherwise. NULLABLE and IS_NULLABLE both come from the dictionary flag: N gives 0 and
		// NO, anything else 1 and YES.
		return query(2, "SELECT NULL AS TABLE_CAT, OWNER AS TABLE_SCHEM, TABLE_NAME, COLUMN_NAME,"
			+ " DECODE(DATA_TYPE, 'CHAR', 1, 'VARCHAR2', 12, 'NUMBER', 3, 'DATE', 93, 'RAW', -3, 'CLOB', 2005, 'BLOB', 2004, 1111) AS DATA_TYPE,"
			+ " DATA_TYPE AS TYPE_NAME, DECODE(DATA_TYPE, 'NUMBER', DATA_PRECISION, DATA_LENGTH) AS COLUMN_SIZE,"
			+ " 0 AS BUFFER_LENGTH, DATA_SCALE AS DECIMAL_DIGITS, 10 AS NUM_PREC_RADIX, DECODE(NULLABLE, 'N', 0, 1) AS NULLABLE,"
			+ " NULL AS REMARKS, DATA_DEFAULT AS COLUMN_DEF, 0 AS SQL_DATA_TYPE, 0 AS SQL_DATETIME_SUB, DATA_LENGTH AS CHAR_OCTET_LENGTH,"
			+ " COLUMN_ID AS ORDINAL_POSITION, DECODE(NULLABLE, 'N', 'NO', 'YES') AS IS_NULLABLE"
			+ " FROM ALL_TAB_COLUMNS WHERE OWNER LIKE ? AND TABLE_NAME LIKE ? AND COLUMN_NAME LIKE ?"
			+ " ORDER BY TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION", pattern(schemaPattern), pattern(tableNamePattern), pattern(columnNamePattern));
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		// The table is compared with = rather than LIKE, so it must be the exact stored name; only
		// the schema takes a pattern. The join to ALL_CONSTRAINTS on owner and constraint name
		// keeps only columns of type P constraints. Rows are sorted by column name while POSITION
		// gives the key order, so a key on (B, A) lists A with KEY_SEQ 2 before B with KEY_SEQ 1.
		return query(5, "SELECT NULL AS TABLE_CAT, C.OWNER AS TABLE_SCHEM, C.TABLE_NAME, C.COLUMN_NAME, C.POSITION AS KEY_SEQ,"
			+ " C.CONSTRAINT_NAME AS PK_NAME FROM ALL_CONS_COLUMNS C, ALL_CONSTRAINTS K WHERE K.CONSTRAINT_TYPE = 'P'"
			+ " AND K.OWNER = C.OWNER AND K.CONSTRAINT_NAME = C.CONSTRAINT_NAME AND C.OWNER LIKE ? AND C.TABLE_NAME = ?"
			+ " ORDER BY C.COLUMN_NAME", pattern(schema), table);
	}

	/**
	 * The owner's columns come as one row with the privilege NO, which the metadata cursor
	 * expands into the owner's four privileges. Table and column grants follow as rows of their own.
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		// The parameters bind as three schema, table and column triples, one per branch in branch
		// order, so the nine values must stay in that order. The first branch yields rows only for
		// tables the current user owns, since it requires OWNER = USER. The second pairs each
		// table grant of SELECT, INSERT, UPDATE or REFERENCES with every matching column of that
		// table. UNION ALL keeps duplicates, so a privilege granted on both the table and a column
		// appears twice.
		return query(9, "SELECT NULL AS TABLE_CAT, OWNER AS TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, OWNER AS GRANTOR, USER AS GRANTEE,"
			+ " 'NO' AS PRIVILEGE, 'YES' AS IS_GRANTABLE FROM ALL_TAB_COLUMNS WHERE OWNER = USER AND OWNER LIKE ? AND TABLE_NAME = ?"
			+ " AND COLUMN_NAME LIKE ?"
			+ " UNION ALL SELECT NULL, P.TABLE_SCHEMA, P.TABLE_NAME, C.COLUMN_NAME, P.GRANTOR, P.GRANTEE, P.PRIVILEGE, P.GRANTABLE"
			+ " FROM ALL_TAB_PRIVS P, ALL_TAB_COLUMNS C WHERE C.OWNER = P.TABLE_SCHEMA AND C.TABLE_NAME = P.TABLE_NAME"
			+ " AND P.PRIVILEGE IN ('SELECT', 'INSERT', 'UPDATE', 'REFERENCES') AND P.TABLE_SCHEMA LIKE ? AND P.TABLE_NAME = ?"
			+ " AND C.COLUMN_NAME LIKE ?"
			+ " UNION ALL SELECT NULL, TABLE_SCHEMA, TABLE_NAME, COLUMN_NAME, GRANTOR, GRANTEE, PRIVILEGE, GRANTABLE"
			+ " FROM ALL_COL_PRIVS WHERE TABLE_SCHEMA LIKE ? AND TABLE_NAME = ? AND COLUMN_NAME LIKE ?"
			+ " ORDER BY COLUMN_NAME", pattern(schema), table, pattern(columnNamePattern),
			pattern(schema), table, pattern(columnNamePattern), pattern(schema), table, pattern(columnNamePattern));
	}

	/**
	 * The front connection given to init, or null before init.
	 */
	public Connection getConnection() {
		return connection;
	}

	public boolean isWrapperFor(Class<?> iface) {
		// Same self-only wrapping as BaseConnection: any type this object is not an instance of
		// throws.
		return iface.isInstance(this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (!iface.isInstance(this))
			throw new SQLFeatureNotSupportedException();
		return iface.cast(this);
	}

	/**
	 * Capability queries like this one throw instead of answering, so callers must treat
	 * SQLFeatureNotSupportedException as unknown rather than as false.
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean allTablesAreSelectable() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean deletesAreDetected(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Like every row-returning method except getTables, getColumns, getPrimaryKeys,
	 * getColumnPrivileges and getClientInfoProperties, this throws rather than returning an empty
	 * result set.
	 */
	public ResultSet getAttributes(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * No row identifier or version columns are offered; getPrimaryKeys is the only key information
	 * these methods give.
	 */
	public ResultSet getBestRowIdentifier(String arg0, String arg1, String arg2, int arg3, boolean arg4) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getCatalogSeparator() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getCatalogTerm() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getCatalogs() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The client information properties the driver takes: none, as it sets none on the server.
	 */
	public ResultSet getClientInfoProperties() throws SQLException {
		// Rather than asking the impl connection for a cursor, this builds one here and needs no
		// SQL text.
		connection.checkOpen();
		OracleRowCursor cursor = new OracleRowCursor(new ColumnValuesList());
		// The impl connection is cast to ValueFactory, so it must implement that type or a
		// ClassCastException follows.
		cursor.valueFactory = (ValueFactory) connection.implConnection;
		// Names and types are parallel arrays by position: NAME is VARCHAR, MAX_LEN INTEGER, and
		// DEFAULT_VALUE and DESCRIPTION VARCHAR.
		cursor.columnNames = new String[] { "NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION" };
		cursor.columnTypes = new int[] { java.sql.Types.VARCHAR, java.sql.Types.INTEGER, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR };
		// The statement gets a null SQL, since there is no text to run.
		SqlStatement statement = DriverSupport.classCreator.createSqlStatement(connection, null, ResultSet.TYPE_FORWARD_ONLY,
			ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
		// The cursor built here takes the place of the one query gets from the impl connection.
		statement.cursor = cursor;
		return DriverSupport.classCreator.createResultSet(statement, null);
	}

	public ResultSet getCrossReference(String arg0, String arg1, String arg2, String arg3, String arg4, String arg5) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Server version details are not reported; only the driver's own numbers, below, are.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getDatabaseMinorVersion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getDatabaseProductName() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getDatabaseProductVersion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The default isolation is not reported, and BaseConnection's isolation getter and setter
	 * throw as well.
	 */
	public int getDefaultTransactionIsolation() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getDriverMajorVersion() {
		// Read from BaseDriver's constants without touching the connection, so these answer even
		// before init or after close.
		return BaseDriver.MAJOR_VERSION;
	}

	public int getDriverMinorVersion() {
		return BaseDriver.MINOR_VERSION;
	}

	/**
	 * Name and version string throw even though the version numbers above answer.
	 */
	public String getDriverName() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getDriverVersion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Foreign keys are not described in either direction, nor are cross-references.
	 */
	public ResultSet getExportedKeys(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getExtraNameCharacters() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getFunctions(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Callers that build SQL from metadata get no quote string and must handle the exception.
	 */
	public String getIdentifierQuoteString() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getImportedKeys(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getIndexInfo(String arg0, String arg1, String arg2, boolean arg3, boolean arg4) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The JDBC version is not reported, only the driver's numbers above.
	 */
	public int getJDBCMajorVersion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getJDBCMinorVersion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * None of the getMax limits is reported; each throws rather than answering 0.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxCatalogNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxCharLiteralLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxColumnNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxColumnsInIndex() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxColumnsInSelect() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxColumnsInTable() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxConnections() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxCursorNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxIndexLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxProcedureNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxRowSize() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxSchemaNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxStatementLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxStatements() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxTableNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxTablesInSelect() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getMaxUserNameLength() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The numeric, string, system and time/date function lists all throw.
	 */
	public String getNumericFunctions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getProcedureColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getProcedureTerm() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Procedures, functions and their columns are not described.
	 */
	public ResultSet getProcedures(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Not reported, though every statement this class and BaseConnection make asks for
	 * HOLD_CURSORS_OVER_COMMIT.
	 */
	public int getResultSetHoldability() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getSQLKeywords() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public int getSQLStateType() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getSchemaTerm() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Schemas cannot be listed, though getTables and getColumns match them through OWNER LIKE.
	 */
	public ResultSet getSchemas() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getSchemas(String arg0, String arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * No escape string is offered, and the LIKE clauses have no ESCAPE part, so _ and % in a
	 * pattern are always wildcards. For example, the pattern A_B matches both A_B and AXB.
	 */
	public String getSearchStringEscape() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getStringFunctions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getSuperTables(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getSuperTypes(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getSystemFunctions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Table privileges throw even though getColumnPrivileges reads ALL_TAB_PRIVS.
	 */
	public ResultSet getTablePrivileges(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * No table types are listed, though getTables labels every row TABLE and filters on that name.
	 */
	public ResultSet getTableTypes() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getTimeDateFunctions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Type information is not listed; getColumns maps its type names to java.sql.Types codes by
	 * itself.
	 */
	public ResultSet getTypeInfo() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * User-defined types are not listed, though ArrayResult hands out collection values with their
	 * type names.
	 */
	public ResultSet getUDTs(String arg0, String arg1, String arg2, int[] arg3) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Neither the URL nor the user name is reported, though getColumnPrivileges uses the server's
	 * USER in its SQL.
	 */
	public String getURL() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public String getUserName() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public ResultSet getVersionColumns(String arg0, String arg1, String arg2) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The questions on whether changes to a result set are detected or visible all throw.
	 */
	public boolean insertsAreDetected(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isCatalogAtStart() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean isReadOnly() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Null sort order is not reported.
	 */
	public boolean nullsAreSortedAtEnd() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean nullsAreSortedHigh() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean nullsAreSortedLow() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean othersDeletesAreVisible(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean othersInsertsAreVisible(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean othersUpdatesAreVisible(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean ownDeletesAreVisible(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean ownInsertsAreVisible(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean ownUpdatesAreVisible(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Identifier case rules are not reported. Callers must pass names and patterns in the case the
	 * dictionary stores, since the queries compare them as given.
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Every method from here to the end throws, including the grammar levels, joins, transactions
	 * and result-set types.
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsBatchUpdates() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsColumnAliasing() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsConvert() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsConvert(int arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsCoreSQLGrammar() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsFullOuterJoins() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsGroupBy() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsLikeEscapeClause() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsMultipleResultSets() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsNamedParameters() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsNonNullableColumns() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsOuterJoins() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsPositionedDelete() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Not answered, though BaseConnection passes any type and concurrency on to the class creator.
	 */
	public boolean supportsResultSetConcurrency(int arg0, int arg1) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsResultSetHoldability(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsResultSetType(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Not answered, and BaseConnection's savepoint methods throw too.
	 */
	public boolean supportsSavepoints() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSelectForUpdate() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsStatementPooling() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsStoredProcedures() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSubqueriesInExists() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSubqueriesInIns() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsTransactionIsolationLevel(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Not reported, though BaseConnection does pass commit and rollback to the impl connection.
	 */
	public boolean supportsTransactions() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsUnion() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean supportsUnionAll() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean updatesAreDetected(int arg0) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * Local file use is not reported either.
	 */
	public boolean usesLocalFilePerTable() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public boolean usesLocalFiles() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}
}
