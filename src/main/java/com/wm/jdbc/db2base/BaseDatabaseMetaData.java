/*
 * Answers JDBC metadata requests for one connection from two references set by init. The
 * MetaDataInfo supplies the product name, product version, user name and URL, returned as held.
 * The BaseConnection supplies the driver name and is handed back by getConnection, while the
 * driver version numbers come from BaseDriver's constants. Every other DatabaseMetaData method
 * throws SQLFeatureNotSupportedException without reading its arguments or either field, so a
 * caller that probes capabilities must catch that exception rather than expect false or zero.
 * unwrap and isWrapperFor accept only types this object already is.
 */
package com.wm.jdbc.db2base;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * The metadata of a connection: the server's product and version as the impl connection learned
 * them at log-on, and the driver's; the catalog methods are not offered.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Supplies driverName and is returned by getConnection. It stays null until init runs after
     * the no-argument constructor, and getDriverName then throws NullPointerException.
     */
    public BaseConnection connection;
    /**
     * The four getters read this object's fields on every call, so later changes to those fields
     * show through.
     */
    public MetaDataInfo info;

    /**
     * Leaves both fields null, so init must run before any getter that reads them.
     */
    public BaseDatabaseMetaData()
    {
    }

    /**
     * Has the same effect as the no-argument constructor followed by init.
     */
    public BaseDatabaseMetaData(BaseConnection connection, MetaDataInfo info) throws SQLException
    {
        init(connection, info);
    }

    /**
     * Stores both references as given, with no null check. Calling it again points this object at
     * another connection and info.
     */
    public void init(BaseConnection connection, MetaDataInfo info) throws SQLException
    {
        this.connection = connection;
        this.info = info;
    }

    /**
     * The driver's version, as BaseDriver gives it.
     */
    public int getDriverMajorVersion()
    {
        // Reads a constant rather than either field, so this and the minor version work before
        // init.
        return BaseDriver.MAJOR_VERSION;
    }

    public int getDriverMinorVersion()
    {
        return BaseDriver.MINOR_VERSION;
    }

    public String getDatabaseProductName() throws SQLException
    {
        // Returns whatever the MetaDataInfo holds, null included, and throws NullPointerException
        // when info is null.
        return info.productName;
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        // The database version is offered only as this string. getDatabaseMajorVersion and
        // getDatabaseMinorVersion further down throw rather than parse it.
        return info.productVersion;
    }

    public String getDriverName() throws SQLException
    {
        // A driverName of "Base" gives "Base JDBC driver". A null driverName gives "null JDBC
        // driver", because string concatenation turns null into that text.
        return connection.driverName + " JDBC driver";
    }

    public String getDriverVersion() throws SQLException
    {
        // Because "." is a String, each plus is a concatenation, not an addition: a major of 4 and
        // a minor of 2 give "4.2", not 6.
        return BaseDriver.MAJOR_VERSION + "." + BaseDriver.MINOR_VERSION;
    }

    public String getUserName() throws SQLException
    {
        // Read from info on each call, like the product name above.
        return info.userName;
    }

    public String getURL() throws SQLException
    {
        // The URL as the MetaDataInfo holds it, with no rebuilding from connection settings.
        return info.url;
    }

    public Connection getConnection() throws SQLException
    {
        // The field is returned typed as java.sql.Connection, which needs BaseConnection to
        // implement that interface. It is null before init.
        return connection;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Only this object itself is tested: true for DatabaseMetaData, Wrapper, Object or this
        // class, and false for any other type.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // Matches isWrapperFor: unwrap(DatabaseMetaData.class) returns this, while
        // unwrap(ResultSet.class) throws SQLFeatureNotSupportedException with no message.
        if (!iface.isInstance(this))
            throw new SQLFeatureNotSupportedException();
        return iface.cast(this);
    }

    public boolean allProceduresAreCallable() throws SQLException
    {
        // From here to the end of the class, each method throws SQLFeatureNotSupportedException
        // with no message and reads neither field, so it behaves the same before and after init.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isReadOnly() throws SQLException
    {
        // Throws even though a connection is held, so read-only state cannot be learned here.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        // All four null-sorting questions throw, so a caller cannot infer one answer from another
        // being false.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean usesLocalFiles() throws SQLException
    {
        // Neither local-file question gives an answer, so callers cannot tell from here whether
        // tables are kept in files.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        // The identifier-case questions throw, so code that changes the case of names before a
        // lookup must choose a case on its own.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        // Throws instead of returning a quote character or a space, so code that builds quoted SQL
        // needs its own quote.
        throw new SQLFeatureNotSupportedException();
    }

    public String getSQLKeywords() throws SQLException
    {
        // The keyword and function lists throw instead of returning an empty string, so an empty
        // list is never reported.
        throw new SQLFeatureNotSupportedException();
    }

    public String getNumericFunctions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getStringFunctions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSystemFunctions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getTimeDateFunctions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSearchStringEscape() throws SQLException
    {
        // No escape string for LIKE patterns is given, and the pattern-taking catalog methods
        // throw anyway.
        throw new SQLFeatureNotSupportedException();
    }

    public String getExtraNameCharacters() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        // Neither ALTER TABLE question is answered, whether a column is added or dropped.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        // Throws instead of saying whether adding NULL to a value yields NULL.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsConvert() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsConvert(int i, int i2) throws SQLException
    {
        // Neither type code is read, so every pair throws, as the no-argument form above does.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsTableCorrelationNames() throws SQLException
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

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * All three GROUP BY questions throw, including the plain one.
     */
    public boolean supportsGroupBy() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        // Throws instead of answering about multiple result sets, which
        // supportsMultipleOpenResults further down also does.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        // None of the three grammar levels is reported, not even the minimum one.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        // The three ANSI-92 levels throw alike, from entry to full.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        // Every outer-join question throws, so a limited or full form is never reported.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getSchemaTerm() throws SQLException
    {
        // The three term getters throw rather than naming a schema, procedure or catalog, so a
        // tool that labels its objects with these words must supply its own.
        throw new SQLFeatureNotSupportedException();
    }

    public String getProcedureTerm() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getCatalogTerm() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public String getCatalogSeparator() throws SQLException
    {
        // Neither the catalog separator nor its position is reported, so qualified names must be
        // built without them.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        // The five schema-usage questions throw, as do the matching catalog ones that follow.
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

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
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

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        // Neither positioned DELETE nor positioned UPDATE is answered, nor SELECT FOR UPDATE.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        // Throws, so stored-procedure support cannot be learned here, and getProcedures further
        // down throws too.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        // Each subquery question throws, whether comparisons, EXISTS, IN or quantified forms are
        // asked about.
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

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsUnion() throws SQLException
    {
        // UNION and UNION ALL both throw.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsUnionAll() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        // The four questions about cursors and statements across commit or rollback all throw.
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

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        // The getMax limits throw instead of returning 0, which in JDBC means no limit or unknown,
        // so a missing answer must not be read as unlimited.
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
        // The connection limit is not reported either.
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

    public int getMaxSchemaNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getMaxRowSize() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        // Throws, like getMaxRowSize above it.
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

    public int getDefaultTransactionIsolation() throws SQLException
    {
        // The transaction questions throw, getDefaultTransactionIsolation included, so nothing
        // here reports an isolation level or whether transactions are supported.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsTransactions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsTransactionIsolationLevel(int i) throws SQLException
    {
        // The level argument is ignored, and every value throws.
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

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getProcedures(String string, String string2, String string3) throws SQLException
    {
        // The catalog queries, from getProcedures on, take their patterns and flags without
        // reading them, send nothing to the server and build no ResultSet, so the caller has
        // nothing to close.
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getProcedureColumns(String string, String string2, String string3, String string4) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getTables(String string, String string2, String string3, String[] strings) throws SQLException
    {
        // The types array is not read, so a null or empty array throws the same as any other.
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getSchemas() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getCatalogs() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getTableTypes() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getColumns(String string, String string2, String string3, String string4) throws SQLException
    {
        // Column lookups throw for any pattern, null ones included.
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getColumnPrivileges(String string, String string2, String string3, String string4) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getTablePrivileges(String string, String string2, String string3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getBestRowIdentifier(String string, String string2, String string3, int i, boolean b) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getVersionColumns(String string, String string2, String string3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getPrimaryKeys(String string, String string2, String string3) throws SQLException
    {
        // Primary, imported and exported keys and cross references all throw, so key relations
        // cannot be discovered here.
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getImportedKeys(String string, String string2, String string3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getExportedKeys(String string, String string2, String string3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getCrossReference(String string, String string2, String string3, String string4, String string5, String string6) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getTypeInfo() throws SQLException
    {
        // No type table is returned, so type names must be known by the caller.
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getIndexInfo(String string, String string2, String string3, boolean b, boolean b2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsResultSetType(int i) throws SQLException
    {
        // Both result-set type and concurrency questions ignore their arguments.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsResultSetConcurrency(int i, int i2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean ownUpdatesAreVisible(int i) throws SQLException
    {
        // The visibility and detection questions throw for every result-set type given, including
        // unknown codes.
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

    public boolean othersUpdatesAreVisible(int i) throws SQLException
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

    public boolean updatesAreDetected(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean deletesAreDetected(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean insertsAreDetected(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        // Batch support is not reported, whatever the statements may do.
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getUDTs(String string, String string2, String string3, int[] ints) throws SQLException
    {
        // The types filter is not read, the same as in the other pattern methods.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSavepoints() throws SQLException
    {
        // Savepoints and named parameters are not reported.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        // Throws, as does generatedKeyAlwaysReturned at the end.
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getSuperTypes(String string, String string2, String string3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getSuperTables(String string, String string2, String string3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getAttributes(String string, String string2, String string3, String string4) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsResultSetHoldability(int i) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getResultSetHoldability() throws SQLException
    {
        // Neither the holdability check nor the default holdability is given.
        throw new SQLFeatureNotSupportedException();
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
        // Throws even though getDatabaseProductVersion returns the version text, since no number
        // is parsed from it.
        throw new SQLFeatureNotSupportedException();
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        // The JDBC version pair is not reported, unlike the driver version pair above.
        throw new SQLFeatureNotSupportedException();
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getSQLStateType() throws SQLException
    {
        // Throws, so the kind of SQL state codes used cannot be learned here.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException
    {
        // No RowIdLifetime value is returned, not even ROWID_UNSUPPORTED.
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getSchemas(String string, String string2) throws SQLException
    {
        // The two-argument getSchemas throws, like the one without arguments.
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getClientInfoProperties() throws SQLException
    {
        // Client info property names are not listed.
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getFunctions(String string, String string2, String string3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getFunctionColumns(String string, String string2, String string3, String string4) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public java.sql.ResultSet getPseudoColumns(String string, String string2, String string3, String string4) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        // The last interface method here throws like the others, so a caller cannot tell whether
        // generated keys are always returned.
        throw new SQLFeatureNotSupportedException();
    }
}
