/*
 * Answers JDBC metadata queries by building one forward-only, read-only statement per call and
 * tagging its context with a query-type number and the procedure's arguments. The statement then
 * runs a system procedure, or a SELECT in getSchemas on newer servers. statement, call and result
 * form that pipeline: statement stores queryType and arguments, call executes the named procedure
 * with them, and result builds CachedResultSetMetaData from a space-separated column spec and
 * attaches the context's rows. Most methods outside the catalog queries throw
 * SQLFeatureNotSupportedException.
 */
package com.wm.dd.jdbc.sqlserverbase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.Arrays;

/**
 * The DatabaseMetaData of a connection. Each query calls the system procedure that answers it;
 * the statement's queryType tells the rows (MetaDataColumnData) how to reshape its columns into
 * those of the JDBC method, named here. The arguments of the procedure are the statement's
 * parameters.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Every catalog query starts with connection.checkOpen, so on a closed connection each of them
     * raises error 6009 before any statement is built.
     */
    public BaseConnection connection;
    /**
     * Stored by init and passed in from BaseConnection.getMetaData; no query here reads it.
     */
    public ConnectionProperties properties;

    public BaseDatabaseMetaData()
    {
    }

    public BaseDatabaseMetaData(BaseConnection connection, ConnectionProperties properties)
    {
        init(connection, properties);
    }

    /**
     * The no-argument constructor leaves both fields null, so init must run before any query
     * method.
     */
    public void init(BaseConnection connection, ConnectionProperties properties)
    {
        this.connection = connection;
        this.properties = properties;
    }

    /**
     * A column of a metadata result set, named as the JDBC method names it.
     */
    static class Column extends BaseDataValue
    {
        final String name;
        final int jdbcType;

        Column(String name, int jdbcType)
        {
            this.name = name;
            this.jdbcType = jdbcType;
        }

        public String getStringValue()
        {
            return name;
        }

        public int getJdbcType()
        {
            return jdbcType;
        }
    }

    /**
     * A statement for a metadata query of queryType with the procedure's arguments.
     */
    StatementFactory statement(int queryType, Object... arguments) throws SQLException
    {
        connection.checkOpen();
        StatementFactory statement = DriverUtils.classCreator.newStatementFactory(connection, ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY, ResultSet.CLOSE_CURSORS_AT_COMMIT);
        StatementContext context = statement.context();
        context.queryType = queryType;
        context.parameters = Arrays.asList(arguments);
        return statement;
    }

    /**
     * Calls procedure with the statement's arguments.
     */
    ResultSet call(StatementFactory statement, String procedure, String columns) throws SQLException
    {
        return result(statement, statement.context.executeProcedure(procedure, statement.context.parameters.toArray()), columns);
    }

    /**
     * The result set of the statement, its columns named by columns: names apart by spaces, each
     * with :type when its JDBC type is not the type of the column on the wire at its place
     * (VARCHAR where there is none).
     */
    ResultSet result(StatementFactory statement, boolean isResultSet, String columns) throws SQLException
    {
        // When the procedure produced no result set, error 6206 is raised instead of returning an
        // empty one.
        if (!isResultSet)
            throw connection.getErrorHandler().createException(6206);
        BaseDataValue[] wire = statement.context.getColumns();
        // Names are split on single spaces, which is why each continuation string in the callers
        // begins with one space: "...NUM_PREC_RADIX" + " NULLABLE" yields two names. A doubled
        // space would yield an empty name.
        String[] names = columns.split(" ");
        BaseDataValue[] described = new BaseDataValue[names.length];
        for (int i = 0; i < names.length; i++)
        {
            String[] name = names[i].split(":");
            // An explicit ":n" wins and is read as a java.sql.Types code. Without it, the column
            // takes the type of the wire column at the same place, and a place beyond the wire
            // columns gets VARCHAR. For example, "DATA_TYPE:5" becomes SMALLINT (5), whatever the
            // server sent at that place.
            int jdbcType = name.length > 1 ? Integer.parseInt(name[1]) : i < wire.length ? wire[i].getJdbcType() : Types.VARCHAR;
            described[i] = new Column(name[0], jdbcType);
        }
        // Only the spec's names and types reach the metadata; the count of described columns is
        // the spec's count, not the wire's.
        CachedResultSetMetaData metaData = new CachedResultSetMetaData(described, connection.getErrorHandler());
        // The result set is stored on the statement, which holds it; it is created with no
        // encryption setting and gets its rows from the context only after creation.
        statement.resultSet = DriverUtils.classCreator.newResultSet(statement, null, metaData);
        statement.resultSet.rowData = statement.context.getRowData();
        return statement.resultSet;
    }

    /**
     * A null name pattern becomes "%", which matches every name. Only table, procedure, function,
     * column and schema name patterns pass through here; catalog and schema arguments go to the
     * procedure as given, null included.
     */
    static String pattern(String pattern)
    {
        return pattern == null ? "%" : pattern;
    }

    /**
     * The types are quoted and joined with commas, so {"TABLE", "VIEW"} becomes 'TABLE','VIEW'; a
     * null array passes null. The arguments go in procedure order: table pattern, schema, catalog,
     * type list.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
    {
        String typeList = null;
        if (types != null)
        {
            StringBuilder list = new StringBuilder();
            for (String type : types)
                list.append(list.length() == 0 ? "'" : ",'").append(type).append('\'');
            typeList = list.toString();
        }
        return call(statement(1, pattern(tableNamePattern), schemaPattern, catalog, typeList), "sp_tables",
            "TABLE_CAT TABLE_SCHEM TABLE_NAME TABLE_TYPE REMARKS TYPE_CAT TYPE_SCHEM TYPE_NAME SELF_REFERENCING_COL_NAME REF_GENERATION");
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        // Of the 24 names, only DATA_TYPE, SQL_DATA_TYPE and SOURCE_DATA_TYPE are forced to
        // SMALLINT. The other 21 follow the wire column at the same place, so the spec's order
        // must match the order in which the rows present their columns.
        return call(statement(2, pattern(tableNamePattern), schemaPattern, catalog, pattern(columnNamePattern), 3), "sp_columns",
            "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE:5 TYPE_NAME COLUMN_SIZE BUFFER_LENGTH DECIMAL_DIGITS NUM_PREC_RADIX"
            + " NULLABLE REMARKS COLUMN_DEF SQL_DATA_TYPE:5 SQL_DATETIME_SUB CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE"
            + " SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE SOURCE_DATA_TYPE:5 IS_AUTOINCREMENT IS_GENERATEDCOLUMN");
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
    {
        // Nine names, none typed, so each follows the wire column at its place.
        return call(statement(5, pattern(procedureNamePattern), schemaPattern, catalog), "sp_stored_procedures",
            "PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME RESERVED4 RESERVED5 RESERVED6 REMARKS PROCEDURE_TYPE SPECIFIC_NAME");
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
    {
        // Uses the same procedure as getProcedures but queryType 23 and a six-name spec. The
        // explicit types (VARCHAR for REMARKS and SPECIFIC_NAME, INTEGER for FUNCTION_TYPE) stop
        // places 4 to 6 from taking the type of whatever wire column sits there.
        return call(statement(23, pattern(functionNamePattern), schemaPattern, catalog), "sp_stored_procedures",
            "FUNCTION_CAT FUNCTION_SCHEM FUNCTION_NAME REMARKS:12 FUNCTION_TYPE:4 SPECIFIC_NAME:12");
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
        throws SQLException
    {
        // Twenty names; DATA_TYPE is forced to SMALLINT and SPECIFIC_NAME, the last place, to
        // VARCHAR.
        return call(statement(6, pattern(procedureNamePattern), schemaPattern, catalog, pattern(columnNamePattern), 3), "sp_sproc_columns",
            "PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME COLUMN_TYPE DATA_TYPE:5 TYPE_NAME PRECISION LENGTH SCALE RADIX"
            + " NULLABLE REMARKS COLUMN_DEF SQL_DATA_TYPE SQL_DATETIME_SUB CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SPECIFIC_NAME:12");
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)
        throws SQLException
    {
        // The 17 names leave out COLUMN_DEF, SQL_DATA_TYPE and SQL_DATETIME_SUB, so from place 14
        // onward the names no longer line up with the procedure-column layout. The last four
        // therefore carry explicit INTEGER or VARCHAR types instead of following the wire.
        return call(statement(24, pattern(functionNamePattern), schemaPattern, catalog, pattern(columnNamePattern), 3), "sp_sproc_columns",
            "FUNCTION_CAT FUNCTION_SCHEM FUNCTION_NAME COLUMN_NAME COLUMN_TYPE DATA_TYPE:5 TYPE_NAME PRECISION LENGTH SCALE RADIX"
            + " NULLABLE REMARKS CHAR_OCTET_LENGTH:4 ORDINAL_POSITION:4 IS_NULLABLE:12 SPECIFIC_NAME:12");
    }

    /**
     * Shared by getBestRowIdentifier and getVersionColumns, which call the same procedure and
     * return the same eight columns.
     */
    static final String SPECIAL_COLUMNS = "SCOPE COLUMN_NAME DATA_TYPE:5 TYPE_NAME COLUMN_SIZE BUFFER_LENGTH DECIMAL_DIGITS PSEUDO_COLUMN";

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
    {
        // queryType 7 with "R". Scope bestRowTemporary maps to "C", and any other scope, session
        // or transaction, maps to "T". nullable true maps to "U", false to "O". Table, schema and
        // catalog are passed without pattern substitution.
        return call(statement(7, table, schema, catalog, "R", scope == bestRowTemporary ? "C" : "T", nullable ? "U" : "O", 3),
            "sp_special_columns", SPECIAL_COLUMNS);
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
        // The same procedure as getBestRowIdentifier, with "V" in place of "R" and fixed "T" and
        // "U" flags, under queryType 18.
        return call(statement(18, table, schema, catalog, "V", "T", "U", 3), "sp_special_columns", SPECIAL_COLUMNS);
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
    {
        // Index names are matched with "%". unique true gives "Y", otherwise "N"; approximate true
        // gives "Q", otherwise "E". NON_UNIQUE is forced to BIT (-7).
        return call(statement(13, table, schema, catalog, "%", unique ? "Y" : "N", approximate ? "Q" : "E"), "sp_statistics",
            "TABLE_CAT TABLE_SCHEM TABLE_NAME NON_UNIQUE:-7 INDEX_QUALIFIER INDEX_NAME TYPE ORDINAL_POSITION COLUMN_NAME ASC_OR_DESC"
            + " CARDINALITY PAGES FILTER_CONDITION");
    }

    public ResultSet getSchemas() throws SQLException
    {
        // Both arguments null, so the schema pattern becomes "%" and every schema is listed.
        return getSchemas(null, null);
    }

    /**
     * Servers before version 9 list the owners through sp_tables, catalog first; later ones
     * answer from INFORMATION_SCHEMA.
     */
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        // The statement and its three arguments are built first for both branches; the older
        // branch sends them to sp_tables under queryType 15.
        StatementFactory statement = statement(15, "", pattern(schemaPattern), catalog);
        if (connection.implConnection.getMajorVersion() < 9)
            return call(statement, "sp_tables", "TABLE_SCHEM TABLE_CATALOG");
        // The SELECT has a single marker, @P1, so the context is set to one parameter. Parameter 1
        // (1-based) gets the schema pattern as NVARCHAR; a null pattern becomes "%", matching
        // every schema.
        statement.context.setParameterCount(1);
        statement.context.setParameter(1, Types.NVARCHAR, pattern(schemaPattern));
        // The spec has no types here, so both columns take their wire types. Rows arrive ordered
        // by schema name.
        return result(statement, statement.context.execute("SELECT SCHEMA_NAME AS TABLE_SCHEM, CATALOG_NAME AS TABLE_CATALOG"
            + " FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME LIKE @P1 ORDER BY SCHEMA_NAME"), "TABLE_SCHEM TABLE_CATALOG");
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        // queryType 0 is shared with getTypeInfo. The table name is passed as given, not as a
        // pattern.
        return call(statement(0, table, schema, catalog), "sp_pkeys", "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME KEY_SEQ PK_NAME");
    }

    public ResultSet getTypeInfo() throws SQLException
    {
        // Eighteen names, none typed, so every column follows the wire type at its place.
        return call(statement(0, 0, 3), "sp_datatype_info",
            "TYPE_NAME DATA_TYPE PRECISION LITERAL_PREFIX LITERAL_SUFFIX CREATE_PARAMS NULLABLE CASE_SENSITIVE SEARCHABLE"
            + " UNSIGNED_ATTRIBUTE FIXED_PREC_SCALE AUTO_INCREMENT LOCAL_TYPE_NAME MINIMUM_SCALE MAXIMUM_SCALE SQL_DATA_TYPE"
            + " SQL_DATETIME_SUB NUM_PREC_RADIX");
    }

    /**
     * Returns the stored connection without an open check, so it still answers after the
     * connection is closed.
     */
    public Connection getConnection()
    {
        return connection;
    }

    /**
     * This is the same number getSchemas compares against 9 to pick its branch.
     */
    public int getDatabaseMajorVersion() throws SQLException
    {
        connection.checkOpen();
        return connection.implConnection.getMajorVersion();
    }

    /**
     * True for DatabaseMetaData, Wrapper or this class; there is no delegate to unwrap.
     */
    public boolean isWrapperFor(Class<?> iface)
    {
        return iface.isInstance(this);
    }

    /**
     * Returns this object cast; any other type raises SQLFeatureNotSupportedException.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (!iface.isInstance(this))
            throw new SQLFeatureNotSupportedException();
        return iface.cast(this);
    }

    /**
     * From here to the end, every method throws SQLFeatureNotSupportedException except
     * getDriverMajorVersion and getDriverMinorVersion. Tools that probe capabilities must
     * therefore catch SQLException for each of these calls.
     */
    public boolean allProceduresAreCallable() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean deletesAreDetected(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Of the listing queries, only the ones above (tables, columns, procedures, functions, their
     * columns, special columns, indexes, schemas, primary keys and type info) run a procedure.
     */
    public ResultSet getAttributes(String s, String s2, String s3, String s4) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getCatalogSeparator() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getCatalogTerm() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Catalogs cannot be listed here; BaseConnection.getCatalog gives only the current database.
     */
    public ResultSet getCatalogs() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getClientInfoProperties() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getColumnPrivileges(String s, String s2, String s3, String s4) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Foreign-key listings (cross, exported and imported keys) are not answered; only primary keys
     * are, through getPrimaryKeys.
     */
    public ResultSet getCrossReference(String s, String s2, String s3, String s4, String s5, String s6) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Only the major server version is offered, through getDatabaseMajorVersion.
     */
    public int getDatabaseMinorVersion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getDatabaseProductName() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * These two interface methods declare no checked exception, so an unchecked
     * UnsupportedOperationException is thrown instead of an SQLException.
     */
    public int getDriverMajorVersion()
    {
        throw new UnsupportedOperationException();
    }

    public int getDriverMinorVersion()
    {
        throw new UnsupportedOperationException();
    }

    public String getDriverName() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getDriverVersion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getExportedKeys(String s, String s2, String s3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getExtraNameCharacters() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getImportedKeys(String s, String s2, String s3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxConnections() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxIndexLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxRowSize() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxStatementLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxStatements() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxTableNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxUserNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getNumericFunctions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getProcedureTerm() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Pseudo columns are not listed; getBestRowIdentifier and getVersionColumns do return a
     * PSEUDO_COLUMN column.
     */
    public ResultSet getPseudoColumns(String s, String s2, String s3, String s4) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getResultSetHoldability() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSQLKeywords() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getSQLStateType() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSchemaTerm() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSearchStringEscape() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getStringFunctions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getSuperTables(String s, String s2, String s3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getSuperTypes(String s, String s2, String s3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSystemFunctions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getTablePrivileges(String s, String s2, String s3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The type names that getTables accepts in its types array are not listed here; getTables
     * passes them to the procedure as given.
     */
    public ResultSet getTableTypes() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getTimeDateFunctions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getUDTs(String s, String s2, String s3, int[] indexes) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getURL() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The user name is not reported; connection properties are held in the properties field but
     * not read here.
     */
    public String getUserName() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean insertsAreDetected(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isReadOnly() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean othersDeletesAreVisible(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean othersInsertsAreVisible(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean othersUpdatesAreVisible(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean ownDeletesAreVisible(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean ownInsertsAreVisible(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean ownUpdatesAreVisible(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Capability questions such as batch updates, generated keys and savepoints throw rather than
     * answer. On the connection side, setSavepoint throws too, and prepareStatement accepts only
     * NO_GENERATED_KEYS.
     */
    public boolean supportsBatchUpdates() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsConvert() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsConvert(int i, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * BaseConnection.prepareStatement with a key flag accepts NO_GENERATED_KEYS only, so generated
     * keys are unavailable whatever this method would say.
     */
    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGroupBy() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsResultSetConcurrency(int i, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsResultSetHoldability(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsResultSetType(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The connection's setSavepoint, releaseSavepoint and rollback(Savepoint) throw
     * SQLFeatureNotSupportedException too.
     */
    public boolean supportsSavepoints() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Stored procedures can still be called: BaseConnection.prepareCall prepares them, and the
     * metadata here lists them through getProcedures.
     */
    public boolean supportsStoredProcedures() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsTransactionIsolationLevel(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The connection's commit, rollback and setAutoCommit throw SQLFeatureNotSupportedException as
     * well.
     */
    public boolean supportsTransactions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsUnion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsUnionAll() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean updatesAreDetected(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Like every method since allProceduresAreCallable apart from the two driver-version getters,
     * this throws SQLFeatureNotSupportedException.
     */
    public boolean usesLocalFiles() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

}
