/*
 * Answers JDBC metadata questions for one connection in two ways: by reading numbered server
 * properties, and by running catalog requests whose rows come back as a result set. Scalar answers
 * go through getPidInt or getPidString. Each of these takes the connection's network mutex,
 * rejects a closed connection and reads the connection's PidList. Booleans are then derived by
 * comparing the value with a constant or testing one bit. Catalog methods test a capability bit in
 * pid 11030, bind their arguments by position on a fresh StatementContext, attach a column
 * description and execute a request number before wrapping the context. Function lists are built
 * from bitmasks, and the JDBC 4 additions at the end throw SQLFeatureNotSupportedException.
 */
package com.solsario.sequelink.jdbc;

import com.solsario.sequelink.ctxt.PidList;
import com.solsario.sequelink.ctxt.stmt.StatementContext;
import com.solsario.sequelink.describe.DDADescribeInfo;
import com.solsario.sequelink.ssp.DiagnosticList;
import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.variables.Parameters;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * Instances can only be built inside the package, through the constructor that takes a live
 * connection. Apart from the shared static diagnostic list, every field is set once during
 * construction.
 */
public class SequeLinkDatabaseMetaData
    implements DatabaseMetaData
{
    /**
     * Owning connection. It answers the closed checks and supplies the context each
     * StatementContext is built on, and getConnection returns it as is.
     */
    SequeLinkConnection con;
    /**
     * Lock taken from the connection. Holding it around every pid read and catalog request keeps
     * these calls from interleaving with other code that locks the same object. Catalog methods
     * call getPidInt while already holding it, which works because Java monitors are reentrant.
     */
    Object netMutex;
    /**
     * The connection's PidList, the only source here of the integer and string property values.
     */
    PidList pidCache;
    /**
     * JDBC isolation level converted once in the constructor and returned unchanged afterwards;
     * nothing here rereads the server value.
     */
    int defaultTransactionIsolation;
    /**
     * One list shared by all instances and passed to every call here that takes a diagnostic list,
     * except the constructor's read of pid 11167, which uses the connection's own diagnosticList.
     */
    static DiagnosticList dummyDiagList = DiagnosticList.GetADummyList();
    /**
     * Reads the native default isolation from pid 11167 and converts it with
     * Utils.NativeToJdbcTxnIsolation. Unlike the getters, it takes neither the lock nor a closed
     * check. If the read or the conversion throws, the SQLException propagates and no instance is
     * returned.
     */
    SequeLinkDatabaseMetaData(SequeLinkConnection con)
        throws SQLException
    {
        netMutex = con.getNetMutex();
        this.con = con;
        pidCache = con.getPidList();
        defaultTransactionIsolation = Utils.NativeToJdbcTxnIsolation(pidCache.getPidInt(11167, con.diagnosticList));

    }

    /**
     * Each boolean getter of this form reads one pid through getPidInt. It therefore takes the
     * lock, fails on a closed connection, and is true only when the value equals the constant
     * shown.
     */
    public boolean allProceduresAreCallable()
        throws SQLException
    {
        return getPidInt(11100) == 1;

    }

    public boolean allTablesAreSelectable()
        throws SQLException
    {
        return getPidInt(11101) == 1;

    }

    /**
     * Delegates to the connection, which throws when it is closed. Methods with a fixed answer
     * still call this, so a closed connection fails the same way everywhere.
     */
    private void checkClosed()
        throws SQLException
    {
        con.checkClosed();

    }

    /**
     * Builds a comma-separated list from parallel arrays: Name[i] is included when the bit Spec[i]
     * is set in SpecMask. Output follows array order, not bit order. For example, system functions
     * with mask 5 and Spec {2,4,1}: 5&2 is 0 and is skipped, 5&4 adds ",IFNULL", 5&1 adds
     * ",USERNAME", and the result is "IFNULL,USERNAME".
     */
    private String commaSeparatedList(int SpecMask, int Spec[], String Name[])
    {
        StringBuffer buf = new StringBuffer();
        // The loop length comes from Spec, so Name needs at least as many entries or the lookup
        // throws ArrayIndexOutOfBoundsException; every caller here passes arrays of equal length.
        int nSpecs = Spec.length;
        for(int i = 0; i < nSpecs; i++)
            if((SpecMask & Spec[i]) != 0)
                buf.append(Name[i]);

        // Every name begins with one comma, so dropping the first character of the joined text
        // removes the only surplus separator. A mask that matches no bit gives an empty buffer,
        // and the substring step is skipped.
        String res = buf.toString();
        int len = res.length();
        if(len != 0)
            res = res.substring(1, len);
        return res;
    }

    /**
     * pid 11166 holds a single value, so at most one of the methods comparing it with 1, 2, 3 or 4
     * is true. A value of 0 makes supportsTransactions false.
     */
    public boolean dataDefinitionCausesTransactionCommit()
        throws SQLException
    {
        return getPidInt(11166) == 3;

    }

    public boolean dataDefinitionIgnoredInTransactions()
        throws SQLException
    {
        return getPidInt(11166) == 4;

    }

    /**
     * Accepts the three JDBC result set types. TYPE_FORWARD_ONLY (1003) and
     * TYPE_SCROLL_INSENSITIVE (1004) give false. TYPE_SCROLL_SENSITIVE (1005) returns whatever the
     * connection reports for keyset support, queried under the lock. Any other value throws the
     * argument error naming "type".
     */
    public boolean deletesAreDetected(int type)
        throws SQLException
    {
        synchronized(netMutex)
        {
            checkClosed();
            switch(type)
            {
            default:
                throw Message.Gen.getSqlException(7393, "type");

            case 1003: 
            case 1004: 
                return false;

            case 1005: 
                return con.supportsKeysets(dummyDiagList);
            }
        }

    }

    public boolean doesMaxRowSizeIncludeBlobs()
        throws SQLException
    {
        return getPidInt(11276) == 1;

    }

    /**
     * Template for every catalog request here. It requires capability bit 0x200 and a non-null
     * table, binds five parameters, executes request 110 and wraps the context in a result set.
     * The whole sequence runs under the lock, so the bit test, the binding and the execution
     * cannot interleave with other users of the mutex.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            // The call fails before any context exists when this bit of the pid 11030 mask is
            // clear. The error carries the method name so the caller can tell which metadata call
            // is unavailable.
            if((getPidInt(11030) & 0x200) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getBestRowIdentifier()");
            // Checked before the StatementContext is created, so a null table name leaves no
            // context behind to deactivate.
            testNullTable(table);
            // The method owns this context until the result set is built, and the result set holds
            // it after that. Only the failure path below deactivates it here.
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                // Positions must match what the request reads: catalog, schema and table as
                // strings, then scope as int and nullable as boolean. The catalog and schema
                // values are handed to setString exactly as given.
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schema);
                ldp.setString(3, table);
                ldp.setInt(4, scope);
                ldp.setBoolean(5, nullable);
                // The column description is attached before executeRsn, the order every catalog
                // method in this class keeps.
                sc.setCursorDescriptions(DDADescribeInfo.getBestRowIdentifierDescribe());
                sc.executeRsn(110, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    // Failure cleanup. An exception from deactivate is discarded so the caller
                    // receives the original error rather than one raised during cleanup.
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * String answers come straight from getPidString with no conversion or default applied.
     */
    public String getCatalogSeparator()
        throws SQLException
    {
        return getPidString(11159);

    }

    public String getCatalogTerm()
        throws SQLException
    {
        return getPidString(11160);

    }

    /**
     * Same flow as getBestRowIdentifier, but with capability bit 0x10, request 105, no parameters
     * to bind and no table check.
     */
    public ResultSet getCatalogs()
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x10) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getCatalogs()");
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                sc.setCursorDescriptions(DDADescribeInfo.getCatalogsDescribe());
                sc.executeRsn(105, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException se)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw se;
            }
        }
        return resultSet;

    }

    /**
     * Needs bit 0x80 and a non-null table. The column name pattern goes in position 4, and the
     * request number is 108.
     */
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x80) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getColumnPrivileges()");
            testNullTable(table);
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schema);
                ldp.setString(3, table);
                ldp.setString(4, columnNamePattern);
                sc.setCursorDescriptions(DDADescribeInfo.getColumnPrivilegesDescribe());
                sc.executeRsn(108, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * Every name argument here is a pattern that may be null, so there is no testNullTable call.
     * Uses capability bit 0x40, four string parameters and request 107.
     */
    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x40) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getColumns()");
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schemaPattern);
                ldp.setString(3, tableNamePattern);
                ldp.setString(4, columnNamePattern);
                sc.setCursorDescriptions(DDADescribeInfo.getColumnsDescribe());
                sc.executeRsn(107, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * Returns the owning connection only after the closed check, doing both under the lock so they
     * happen together.
     */
    public Connection getConnection()
        throws SQLException
    {
        Connection connection;
        synchronized(netMutex)
        {
            checkClosed();
            connection = con;
        }
        return connection;

    }

    /**
     * Both table names are required, parent first, so a null parentTable is reported even when
     * foreignTable is also null. Binds six strings (parent catalog, schema and table, then foreign
     * ones) under capability bit 0x4000 and executes request 115.
     */
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema,
            String foreignTable)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x4000) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getCrossReference()");
            testNullTable(parentTable);
            testNullTable(foreignTable);
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, parentCatalog);
                ldp.setString(2, parentSchema);
                ldp.setString(3, parentTable);
                ldp.setString(4, foreignCatalog);
                ldp.setString(5, foreignSchema);
                ldp.setString(6, foreignTable);
                sc.setCursorDescriptions(DDADescribeInfo.getCrossReferenceDescribe());
                sc.executeRsn(115, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    public String getDatabaseProductName()
        throws SQLException
    {
        return getPidString(11129);

    }

    public String getDatabaseProductVersion()
        throws SQLException
    {
        return getPidString(11130);

    }

    /**
     * Returns the value cached by the constructor. Only the closed check touches the connection,
     * and no lock is taken.
     */
    public int getDefaultTransactionIsolation()
        throws SQLException
    {
        checkClosed();
        return defaultTransactionIsolation;

    }

    /**
     * The version numbers come from Utils and need no open connection, so this getter and
     * getDriverMinorVersion make no closed check.
     */
    public int getDriverMajorVersion()
    {
        return Utils.GetMajorVersion();

    }

    public int getDriverMinorVersion()
    {
        return Utils.GetMinorVersion();

    }

    /**
     * Constant driver name with no closed check, so it also answers on a closed connection.
     */
    public String getDriverName()
        throws SQLException
    {
        return "SequeLink";

    }

    /**
     * Joins the driver name, a space, and major.minor.build. For example, major 5, minor 2 and
     * build id 14 give the name followed by " 5.2.14". No closed check is made, because none of
     * the parts reads the connection.
     */
    public String getDriverVersion()
        throws SQLException
    {
        return (new StringBuffer(String.valueOf(getDriverName()))).append(" ").append(getDriverMajorVersion()).append(".").append(getDriverMinorVersion()).append(".").append(Utils.GetBuildId()).toString();

    }

    /**
     * Needs bit 0x2000 and a non-null table, binds catalog, schema and table, and executes request
     * 114.
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x2000) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getExportedKeys()");
            testNullTable(table);
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schema);
                ldp.setString(3, table);
                sc.setCursorDescriptions(DDADescribeInfo.getExportedKeysDescribe());
                sc.executeRsn(114, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    public String getExtraNameCharacters()
        throws SQLException
    {
        return getPidString(11245);

    }

    public String getIdentifierQuoteString()
        throws SQLException
    {
        return getPidString(11133);

    }

    /**
     * Mirrors getExportedKeys with capability bit 0x1000 and request 113.
     */
    public ResultSet getImportedKeys(String catalog, String schema, String table)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x1000) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getImportedKeys()");
            testNullTable(table);
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schema);
                ldp.setString(3, table);
                sc.setCursorDescriptions(DDADescribeInfo.getImportedKeysDescribe());
                sc.executeRsn(113, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * After the three strings, unique and approximate are bound as booleans in positions 4 and 5.
     * Needs bit 0x10000 and a non-null table, and executes request 117.
     */
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x10000) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getIndexInfo()");
            testNullTable(table);
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schema);
                ldp.setString(3, table);
                ldp.setBoolean(4, unique);
                ldp.setBoolean(5, approximate);
                sc.setCursorDescriptions(DDADescribeInfo.getIndexInfoDescribe());
                sc.executeRsn(117, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * Fixed answer of 0 after the closed check; under JDBC, 0 means there is no limit or it is
     * unknown. getMaxCharLiteralLength, getMaxConnections and getMaxStatementLength follow the
     * same shape.
     */
    public int getMaxBinaryLiteralLength()
        throws SQLException
    {
        checkClosed();
        return 0;

    }

    /**
     * Numeric limits are returned exactly as the server reports them in the pid, with no mapping
     * or bounds check.
     */
    public int getMaxCatalogNameLength()
        throws SQLException
    {
        return getPidInt(11148);

    }

    public int getMaxCharLiteralLength()
        throws SQLException
    {
        checkClosed();
        return 0;

    }

    public int getMaxColumnNameLength()
        throws SQLException
    {
        return getPidInt(11144);

    }

    public int getMaxColumnsInGroupBy()
        throws SQLException
    {
        return getPidInt(11230);

    }

    public int getMaxColumnsInIndex()
        throws SQLException
    {
        return getPidInt(11231);

    }

    public int getMaxColumnsInOrderBy()
        throws SQLException
    {
        return getPidInt(11232);

    }

    public int getMaxColumnsInSelect()
        throws SQLException
    {
        return getPidInt(11233);

    }

    public int getMaxColumnsInTable()
        throws SQLException
    {
        return getPidInt(11234);

    }

    public int getMaxConnections()
        throws SQLException
    {
        checkClosed();
        return 0;

    }

    public int getMaxCursorNameLength()
        throws SQLException
    {
        return getPidInt(11145);

    }

    public int getMaxIndexLength()
        throws SQLException
    {
        return getPidInt(11236);

    }

    public int getMaxProcedureNameLength()
        throws SQLException
    {
        return getPidInt(11147);

    }

    public int getMaxRowSize()
        throws SQLException
    {
        return getPidInt(11275);

    }

    public int getMaxSchemaNameLength()
        throws SQLException
    {
        return getPidInt(11146);

    }

    public int getMaxStatementLength()
        throws SQLException
    {
        checkClosed();
        return 0;

    }

    public int getMaxStatements()
        throws SQLException
    {
        return getPidInt(11102);

    }

    public int getMaxTableNameLength()
        throws SQLException
    {
        return getPidInt(11149);

    }

    public int getMaxTablesInSelect()
        throws SQLException
    {
        return getPidInt(11237);

    }

    /**
     * Reuses the schema-name limit from pid 11146 instead of reading a pid of its own.
     */
    public int getMaxUserNameLength()
        throws SQLException
    {
        return getMaxSchemaNameLength();

    }

    /**
     * Specs[i] is the bit that selects Names[i]. Names is in alphabetical order while Specs is
     * not, so the output stays alphabetical whatever bits are set. For example, mask 0x40001 sets
     * bit 1 (index 0, ABS) and bit 0x40000 (index 8, DEGREES), giving "ABS,DEGREES".
     */
    public String getNumericFunctions()
        throws SQLException
    {
        int pid = 11152;
        int Specs[] = {
            1, 2, 4, 8, 16, 32, 64, 128, 0x40000, 256, 
            512, 1024, 0x80000, 2048, 0x10000, 0x100000, 0x200000, 0x20000, 0x400000, 4096, 
            8192, 16384, 32768, 0x800000
        };
        String Names[] = {
            ",ABS", ",ACOS", ",ASIN", ",ATAN", ",ATAN2", ",CEILING", ",COS", ",COT", ",DEGREES", 
            ",EXP", ",FLOOR", ",LOG", ",LOG10", ",MOD", ",PI", ",POWER", ",RADIANS", ",RAND", 
            ",ROUND", ",SIGN", ",SIN", ",SQRT", ",TAN", ",TRUNCATE"
        };
        return commaSeparatedList(getPidInt(pid), Specs, Names);

    }

    /**
     * Central integer read behind the scalar methods. It takes the lock, checks closed and asks
     * pidCache for the value with the shared dummy list. Any SQLException from the lookup reaches
     * the caller unchanged.
     */
    int getPidInt(int pid)
        throws SQLException
    {
        int res;
        synchronized(netMutex)
        {
            checkClosed();
            res = pidCache.getPidInt(pid, dummyDiagList);
        }
        return res;

    }

    /**
     * String counterpart of getPidInt, with the same lock, closed check and diagnostic list.
     */
    String getPidString(int pid)
        throws SQLException
    {
        String res;
        synchronized(netMutex)
        {
            checkClosed();
            res = pidCache.getPidString(pid, dummyDiagList);
        }
        return res;

    }

    /**
     * Needs bit 0x800 and a non-null table, binds catalog, schema and table, and executes request
     * 112.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x800) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getPrimaryKeys()");
            testNullTable(table);
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schema);
                ldp.setString(3, table);
                sc.setCursorDescriptions(DDADescribeInfo.getPrimaryKeysDescribe());
                sc.executeRsn(112, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * Takes pattern arguments and does no table check. Needs capability bit 2, binds four strings
     * and executes request 102.
     */
    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 2) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getProcedureColumns()");
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schemaPattern);
                ldp.setString(3, procedureNamePattern);
                ldp.setString(4, columnNamePattern);
                sc.setCursorDescriptions(DDADescribeInfo.getProcedureColumnsDescribe());
                sc.executeRsn(102, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    public String getProcedureTerm()
        throws SQLException
    {
        return getPidString(11158);

    }

    /**
     * Needs capability bit 1, binds three pattern strings and executes request 101.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 1) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getProcedures()");
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schemaPattern);
                ldp.setString(3, procedureNamePattern);
                sc.setCursorDescriptions(DDADescribeInfo.getProceduresDescribe());
                sc.executeRsn(101, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    public String getSQLKeywords()
        throws SQLException
    {
        return getPidString(11228);

    }

    public String getSchemaTerm()
        throws SQLException
    {
        return getPidString(11156);

    }

    /**
     * Binds no parameters, needs bit 8 and executes request 104. The two-argument overload further
     * down throws instead.
     */
    public ResultSet getSchemas()
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 8) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getSchemas()");
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                sc.setCursorDescriptions(DDADescribeInfo.getSchemasDescribe());
                sc.executeRsn(104, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    public String getSearchStringEscape()
        throws SQLException
    {
        return getPidString(11161);

    }

    /**
     * Same parallel-array scheme as getNumericFunctions. For example, mask 3 sets bit 1 (index 2,
     * CONCAT) and bit 2 (index 4, INSERT), giving "CONCAT,INSERT". LOCATE and LOCATE_2 have
     * separate bits, 32 and 0x10000, so either or both can appear.
     */
    public String getStringFunctions()
        throws SQLException
    {
        int pid = 11162;
        int Specs[] = {
            8192, 16384, 1, 32768, 2, 64, 4, 16, 32, 0x10000, 
            8, 128, 256, 512, 1024, 0x20000, 0x40000, 2048, 4096
        };
        String Names[] = {
            ",ASCII", ",CHAR", ",CONCAT", ",DIFFERENCE", ",INSERT", ",LCASE", ",LEFT", ",LENGTH", ",LOCATE", 
            ",LOCATE_2", ",LTRIM", ",REPEAT", ",REPLACE", ",RIGHT", ",RTRIM", ",SOUNDEX", ",SPACE", ",SUBSTRING", 
            ",UCASE"
        };
        return commaSeparatedList(getPidInt(pid), Specs, Names);

    }

    /**
     * Three entries only: bit 2 gives DBNAME, 4 gives IFNULL and 1 gives USERNAME. A mask of 0
     * gives an empty string.
     */
    public String getSystemFunctions()
        throws SQLException
    {
        int pid = 11163;
        int Specs[] = {
            2, 4, 1
        };
        String Names[] = {
            ",DBNAME", ",IFNULL", ",USERNAME"
        };
        return commaSeparatedList(getPidInt(pid), Specs, Names);

    }

    /**
     * Needs capability bit 0x100, binds three strings that may be patterns and executes request
     * 109.
     */
    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x100) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getTablePrivileges()");
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schemaPattern);
                ldp.setString(3, tableNamePattern);
                sc.setCursorDescriptions(DDADescribeInfo.getTablePrivilegesDescribe());
                sc.executeRsn(109, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * Binds no parameters, needs bit 0x20 and executes request 106.
     */
    public ResultSet getTableTypes()
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x20) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getTableTypes()");
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                sc.setCursorDescriptions(DDADescribeInfo.getTableTypesDescribe());
                sc.executeRsn(106, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * Needs capability bit 4 and executes request 103. The types argument decides whether the
     * request runs at all. It returns from inside the synchronized block, so no result variable is
     * needed.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String types[])
        throws SQLException
    {
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 4) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getTables()");
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schemaPattern);
                ldp.setString(3, tableNamePattern);
                // A null types array is sent as a null fourth parameter. A non-null array is
                // joined with commas, so {"TABLE","VIEW"} becomes "TABLE,VIEW".
                if(types != null)
                {
                    StringBuffer buf = new StringBuffer();
                    for(int i = 0; i < types.length; i++)
                    {
                        // A comma is added only once the buffer holds text, so empty-string
                        // elements add no separator. A null element is appended by StringBuffer as
                        // "null".
                        if(buf.length() != 0)
                            buf.append(",");
                        buf.append(types[i]);
                    }

                    // An empty join, from a zero-length array or one holding only empty strings,
                    // answers without contacting the server.
                    if(buf.length() == 0)
                    {
                        sc.setCursorDescriptions(DDADescribeInfo.getTablesDescribe());
                        // The empty result set still gets the tables column description, so
                        // callers see the normal column layout with no rows.
                        return new SequeLinkEmptyResultSet(sc, con);
                    }
                    ldp.setString(4, buf.toString());
                } else
                {
                    ldp.setString(4, null);
                }
                sc.setCursorDescriptions(DDADescribeInfo.getTablesDescribe());
                sc.executeRsn(103, dummyDiagList);
                return new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }

    }

    /**
     * Output order follows Names, not bit value. For example, mask 3 sets bit 1 (index 10, NOW)
     * and bit 2 (index 0, CURDATE), and the result is "CURDATE,NOW".
     */
    public String getTimeDateFunctions()
        throws SQLException
    {
        int pid = 11165;
        int Specs[] = {
            2, 512, 32768, 4, 8, 16, 1024, 2048, 32, 0x10000, 
            1, 64, 4096, 8192, 16384, 128, 256
        };
        String Names[] = {
            ",CURDATE", ",CURTIME", ",DAYNAME", ",DAYOFMONTH", ",DAYOFWEEK", ",DAYOFYEAR", ",HOUR", ",MINUTE", ",MONTH", 
            ",MONTHNAME", ",NOW", ",QUARTER", ",SECOND", ",TIMESTAMPADD", ",TIMESTAMPDIFF", ",WEEK", ",YEAR"
        };
        return commaSeparatedList(getPidInt(pid), Specs, Names);

    }

    /**
     * Binds no parameters, needs bit 0x8000 and executes request 116.
     */
    public ResultSet getTypeInfo()
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x8000) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getTypeInfo()");
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                sc.setCursorDescriptions(DDADescribeInfo.getTypeInfoDescribe());
                sc.executeRsn(116, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * Checks closed and tests no capability bit. It never executes a request: it returns an empty
     * result set shaped by the UDT column description, with the context deactivated only if
     * building that result set throws.
     */
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int types[])
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            checkClosed();
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                sc.setCursorDescriptions(DDADescribeInfo.getUDTsDescribe());
                resultSet = new SequeLinkEmptyResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * Returns the connection's URL after the closed check, both under the lock.
     */
    public String getURL()
        throws SQLException
    {
        String res;
        synchronized(netMutex)
        {
            checkClosed();
            res = con.getUrl();
        }
        return res;

    }

    public String getUserName()
        throws SQLException
    {
        return getPidString(11169);

    }

    /**
     * Needs bit 0x400 and a non-null table, binds three strings and executes request 111.
     */
    public ResultSet getVersionColumns(String catalog, String schema, String table)
        throws SQLException
    {
        ResultSet resultSet;
        synchronized(netMutex)
        {
            if((getPidInt(11030) & 0x400) == 0)
                throw Message.Gen.getSqlException(7391, "DatabaseMetaData.getVersionColumns()");
            testNullTable(table);
            StatementContext sc = new StatementContext(con.getContext());
            try
            {
                Parameters ldp = sc.getParameters();
                ldp.setString(1, catalog);
                ldp.setString(2, schema);
                ldp.setString(3, table);
                sc.setCursorDescriptions(DDADescribeInfo.getVersionColumnsDescribe());
                sc.executeRsn(111, dummyDiagList);
                resultSet = new SequeLinkResultSet(sc, con);
            }
            catch(SQLException e)
            {
                try
                {
                    sc.deactivate(dummyDiagList);
                }
                catch(SQLException _e) { }
                throw e;
            }
        }
        return resultSet;

    }

    /**
     * Checks that type is one of the three JDBC result set types and then answers false. It runs
     * without the lock, since no connection query follows the closed check.
     */
    public boolean insertsAreDetected(int type)
        throws SQLException
    {
        checkClosed();
        if(type != 1003 && type != 1004 && type != 1005)
            throw Message.Gen.getSqlException(7393, "type");
        return false;

    }

    public boolean isCatalogAtStart()
        throws SQLException
    {
        return getPidInt(11205) == 1;

    }

    public boolean isReadOnly()
        throws SQLException
    {
        return getPidInt(11014) == 1;

    }

    /**
     * True when pid 11104 equals 0, so the sense is reversed compared with the getters that test
     * for 1.
     */
    public boolean nullPlusNonNullIsNull()
        throws SQLException
    {
        return getPidInt(11104) == 0;

    }

    /**
     * pid 11238 holds one value, and each of the four null-ordering methods tests a different one:
     * 0 high, 1 low, 2 at start, 4 at end. Any other value makes all four false.
     */
    public boolean nullsAreSortedAtEnd()
        throws SQLException
    {
        return getPidInt(11238) == 4;

    }

    public boolean nullsAreSortedAtStart()
        throws SQLException
    {
        return getPidInt(11238) == 2;

    }

    public boolean nullsAreSortedHigh()
        throws SQLException
    {
        return getPidInt(11238) == 0;

    }

    public boolean nullsAreSortedLow()
        throws SQLException
    {
        return getPidInt(11238) == 1;

    }

    /**
     * Same type handling as deletesAreDetected: forward-only and scroll-insensitive give false,
     * scroll-sensitive follows keyset support, and other values throw.
     */
    public boolean othersDeletesAreVisible(int type)
        throws SQLException
    {
        synchronized(netMutex)
        {
            checkClosed();
            switch(type)
            {
            default:
                throw Message.Gen.getSqlException(7393, "type");

            case 1005: 
                return con.supportsKeysets(dummyDiagList);

            case 1003: 
                return false;

            case 1004: 
                return false;
            }
        }

    }

    /**
     * Validates type and answers false for all three result set types, without the lock.
     */
    public boolean othersInsertsAreVisible(int type)
        throws SQLException
    {
        checkClosed();
        if(type != 1003 && type != 1004 && type != 1005)
            throw Message.Gen.getSqlException(7393, "type");
        return false;

    }

    /**
     * Same type handling as othersDeletesAreVisible, with scroll-sensitive results following
     * keyset support.
     */
    public boolean othersUpdatesAreVisible(int type)
        throws SQLException
    {
        synchronized(netMutex)
        {
            checkClosed();
            switch(type)
            {
            default:
                throw Message.Gen.getSqlException(7393, "type");

            case 1005: 
                return con.supportsKeysets(dummyDiagList);

            case 1003: 
                return false;

            case 1004: 
                return false;
            }
        }

    }

    /**
     * Fixed false for each valid type; the own-change methods here never consult the connection
     * beyond the closed check.
     */
    public boolean ownDeletesAreVisible(int type)
        throws SQLException
    {
        checkClosed();
        if(type != 1003 && type != 1004 && type != 1005)
            throw Message.Gen.getSqlException(7393, "type");
        return false;

    }

    public boolean ownInsertsAreVisible(int type)
        throws SQLException
    {
        checkClosed();
        if(type != 1003 && type != 1004 && type != 1005)
            throw Message.Gen.getSqlException(7393, "type");
        return false;

    }

    public boolean ownUpdatesAreVisible(int type)
        throws SQLException
    {
        checkClosed();
        if(type != 1003 && type != 1004 && type != 1005)
            throw Message.Gen.getSqlException(7393, "type");
        return false;

    }

    /**
     * pid 11132 describes unquoted identifiers: 1 reports upper case, 2 lower case and 4 mixed
     * case stored. Value 3 is used by supportsMixedCaseIdentifiers. pid 11241 uses the same values
     * for quoted identifiers.
     */
    public boolean storesLowerCaseIdentifiers()
        throws SQLException
    {
        return getPidInt(11132) == 2;

    }

    public boolean storesLowerCaseQuotedIdentifiers()
        throws SQLException
    {
        return getPidInt(11241) == 2;

    }

    public boolean storesMixedCaseIdentifiers()
        throws SQLException
    {
        return getPidInt(11132) == 4;

    }

    public boolean storesMixedCaseQuotedIdentifiers()
        throws SQLException
    {
        return getPidInt(11241) == 4;

    }

    public boolean storesUpperCaseIdentifiers()
        throws SQLException
    {
        return getPidInt(11132) == 1;

    }

    public boolean storesUpperCaseQuotedIdentifiers()
        throws SQLException
    {
        return getPidInt(11241) == 1;

    }

    /**
     * pid 11257 is a bitmask read under its own closed check: bit 1 is entry level, 4 intermediate
     * and 8 full. Each method tests only its own bit.
     */
    public boolean supportsANSI92EntryLevelSQL()
        throws SQLException
    {
        checkClosed();
        return (getPidInt(11257) & 1) != 0;

    }

    public boolean supportsANSI92FullSQL()
        throws SQLException
    {
        checkClosed();
        return (getPidInt(11257) & 8) != 0;

    }

    public boolean supportsANSI92IntermediateSQL()
        throws SQLException
    {
        checkClosed();
        return (getPidInt(11257) & 4) != 0;

    }

    /**
     * pid 11201 is a bitmask: bit 1 reports ADD COLUMN and bit 2 DROP COLUMN.
     */
    public boolean supportsAlterTableWithAddColumn()
        throws SQLException
    {
        return (getPidInt(11201) & 1) != 0;

    }

    public boolean supportsAlterTableWithDropColumn()
        throws SQLException
    {
        return (getPidInt(11201) & 2) != 0;

    }

    /**
     * Fixed true after the closed check; no pid is read.
     */
    public boolean supportsBatchUpdates()
        throws SQLException
    {
        checkClosed();
        return true;

    }

    /**
     * pid 11206 is a bitmask of catalog uses: 1 data manipulation, 2 procedure calls, 4 table
     * definitions, 8 index definitions and 0x10 privilege definitions. pid 11244 uses the same
     * layout for schemas.
     */
    public boolean supportsCatalogsInDataManipulation()
        throws SQLException
    {
        return (getPidInt(11206) & 1) != 0;

    }

    public boolean supportsCatalogsInIndexDefinitions()
        throws SQLException
    {
        return (getPidInt(11206) & 8) != 0;

    }

    public boolean supportsCatalogsInPrivilegeDefinitions()
        throws SQLException
    {
        return (getPidInt(11206) & 0x10) != 0;

    }

    public boolean supportsCatalogsInProcedureCalls()
        throws SQLException
    {
        return (getPidInt(11206) & 2) != 0;

    }

    public boolean supportsCatalogsInTableDefinitions()
        throws SQLException
    {
        return (getPidInt(11206) & 4) != 0;

    }

    public boolean supportsColumnAliasing()
        throws SQLException
    {
        return getPidInt(11207) == 1;

    }

    /**
     * The no-argument form only tests pid 11113 for 1 and does not look at the per-type masks used
     * by the two-argument form.
     */
    public boolean supportsConvert()
        throws SQLException
    {
        return getPidInt(11113) == 1;

    }

    /**
     * Maps fromType, a java.sql.Types code, to a pid whose value is a bitmask of target types,
     * then maps toType to one bit and tests it. For example, INTEGER (4) reads pid 11114 and
     * VARCHAR (12) maps to 256, so a pid value of 0x1FF gives 0x1FF & 0x100, which is non-zero, so
     * the answer is true.
     */
    public boolean supportsConvert(int fromType, int toType)
        throws SQLException
    {
        checkClosed();
        int fromPid;
        switch(fromType)
        {
        case -7: 
            fromPid = 11107;
            break;

        case -6: 
            fromPid = 11122;
            break;

        case -5: 
            fromPid = 11105;
            break;

        case -4: 
            fromPid = 11115;
            break;

        case -3: 
            fromPid = 11123;
            break;

        case -2: 
            fromPid = 11106;
            break;

        case -1: 
            fromPid = 11116;
            break;

        case 1:
            fromPid = 11108;
            break;

        case 2:
            fromPid = 11117;
            break;

        case 3:
            fromPid = 11110;
            break;

        case 4:
            fromPid = 11114;
            break;

        case 5:
            fromPid = 11119;
            break;

        case 6:
            fromPid = 11112;
            break;

        case 7:
            fromPid = 11118;
            break;

        case 8:
            fromPid = 11111;
            break;

        case 12:
            fromPid = 11124;
            break;

        case 91:
            fromPid = 11109;
            break;

        case 92:
            fromPid = 11120;
            break;

        case 93:
            fromPid = 11121;
            break;

        // JAVA_OBJECT through REF (2000 to 2006) return false before any pid is read. In that case
        // toType is never examined, so even an invalid toType produces false instead of an error.
        case 2000: 
        case 2001: 
        case 2002: 
        case 2003: 
        case 2004: 
        case 2005: 
        case 2006: 
            return false;

        default:
            throw Message.Gen.getSqlException(7393, "fromType");
        }
        // The pid is read before toType is validated, so an unknown toType still costs one pid
        // read, under the lock, before the argument error is thrown.
        int fromMask = getPidInt(fromPid);
        int toMask;
        // The bit layout for targets differs from the order of Types codes. For example, CHAR (1)
        // is bit 1, BIT (-7) is 4096 and TIMESTAMP (93) is 0x20000.
        switch(toType)
        {
        case -7: 
            toMask = 4096;
            break;

        case -6: 
            toMask = 8192;
            break;

        case -5: 
            toMask = 16384;
            break;

        case -4: 
            toMask = 0x40000;
            break;

        case -3: 
            toMask = 2048;
            break;

        case -2: 
            toMask = 1024;
            break;

        case -1: 
            toMask = 512;
            break;

        case 1:
            toMask = 1;
            break;

        case 2:
            toMask = 2;
            break;

        case 3:
            toMask = 4;
            break;

        case 4:
            toMask = 8;
            break;

        case 5:
            toMask = 16;
            break;

        case 6:
            toMask = 32;
            break;

        case 7:
            toMask = 64;
            break;

        case 8:
            toMask = 128;
            break;

        case 12:
            toMask = 256;
            break;

        case 91:
            toMask = 0x8000;
            break;

        case 92:
            toMask = 0x10000;
            break;

        case 93:
            toMask = 0x20000;
            break;

        case 2000: 
        case 2001: 
        case 2002: 
        case 2003: 
        case 2004: 
        case 2005: 
        case 2006: 
            return false;

        default:
            throw Message.Gen.getSqlException(7393, "toType");
        }
        return (fromMask & toMask) != 0;

    }

    /**
     * pid 11153 is a grammar level: minimum is true for any value 0 or above, core for 1 or above,
     * and extended only for exactly 2.
     */
    public boolean supportsCoreSQLGrammar()
        throws SQLException
    {
        return getPidInt(11153) >= 1;

    }

    public boolean supportsCorrelatedSubqueries()
        throws SQLException
    {
        return (getPidInt(11246) & 0x10) != 0;

    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions()
        throws SQLException
    {
        return getPidInt(11166) == 2;

    }

    public boolean supportsDataManipulationTransactionsOnly()
        throws SQLException
    {
        return getPidInt(11166) == 1;

    }

    public boolean supportsDifferentTableCorrelationNames()
        throws SQLException
    {
        return getPidInt(11125) == 1;

    }

    public boolean supportsExpressionsInOrderBy()
        throws SQLException
    {
        return getPidInt(11131) == 1;

    }

    public boolean supportsExtendedSQLGrammar()
        throws SQLException
    {
        return getPidInt(11153) == 2;

    }

    /**
     * pid 11239 is compared as a value: any non-zero value reports outer joins, and only 8 reports
     * full outer joins.
     */
    public boolean supportsFullOuterJoins()
        throws SQLException
    {
        return getPidInt(11239) == 8;

    }

    /**
     * pid 11226: any non-zero value means GROUP BY is supported, 2 means beyond the select list
     * and 3 means unrelated columns. At most one of the last two is true.
     */
    public boolean supportsGroupBy()
        throws SQLException
    {
        return getPidInt(11226) != 0;

    }

    public boolean supportsGroupByBeyondSelect()
        throws SQLException
    {
        return getPidInt(11226) == 2;

    }

    public boolean supportsGroupByUnrelated()
        throws SQLException
    {
        return getPidInt(11226) == 3;

    }

    public boolean supportsIntegrityEnhancementFacility()
        throws SQLException
    {
        return getPidInt(11154) == 1;

    }

    public boolean supportsLikeEscapeClause()
        throws SQLException
    {
        return getPidInt(11229) == 1;

    }

    /**
     * Delegates to supportsOuterJoins, so both answers follow the same non-zero test on pid 11239.
     */
    public boolean supportsLimitedOuterJoins()
        throws SQLException
    {
        return supportsOuterJoins();

    }

    public boolean supportsMinimumSQLGrammar()
        throws SQLException
    {
        return getPidInt(11153) >= 0;

    }

    public boolean supportsMixedCaseIdentifiers()
        throws SQLException
    {
        return getPidInt(11132) == 3;

    }

    public boolean supportsMixedCaseQuotedIdentifiers()
        throws SQLException
    {
        return getPidInt(11241) == 3;

    }

    public boolean supportsMultipleResultSets()
        throws SQLException
    {
        return getPidInt(11150) == 1;

    }

    /**
     * Fixed true after the closed check.
     */
    public boolean supportsMultipleTransactions()
        throws SQLException
    {
        checkClosed();
        return true;

    }

    public boolean supportsNonNullableColumns()
        throws SQLException
    {
        return getPidInt(11151) == 1;

    }

    /**
     * pids 11126 (commit) and 11127 (rollback): a non-zero value keeps statements open, and only
     * the value 2 also keeps cursors open.
     */
    public boolean supportsOpenCursorsAcrossCommit()
        throws SQLException
    {
        return getPidInt(11126) == 2;

    }

    public boolean supportsOpenCursorsAcrossRollback()
        throws SQLException
    {
        return getPidInt(11127) == 2;

    }

    public boolean supportsOpenStatementsAcrossCommit()
        throws SQLException
    {
        return getPidInt(11126) != 0;

    }

    public boolean supportsOpenStatementsAcrossRollback()
        throws SQLException
    {
        return getPidInt(11127) != 0;

    }

    public boolean supportsOrderByUnrelated()
        throws SQLException
    {
        return getPidInt(11240) == 1;

    }

    public boolean supportsOuterJoins()
        throws SQLException
    {
        return getPidInt(11239) != 0;

    }

    /**
     * This and supportsPositionedUpdate give a fixed false after the closed check.
     */
    public boolean supportsPositionedDelete()
        throws SQLException
    {
        checkClosed();
        return false;

    }

    public boolean supportsPositionedUpdate()
        throws SQLException
    {
        checkClosed();
        return false;

    }

    /**
     * The type is validated first. CONCUR_UPDATABLE (1008) always gives false. CONCUR_READ_ONLY
     * (1007) gives true for forward-only and scroll-insensitive, and follows keyset support for
     * scroll-sensitive. For example, (1005, 1007) on a connection without keysets returns false,
     * and any other concurrency throws the argument error naming "concurrency".
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency)
        throws SQLException
    {
        synchronized(netMutex)
        {
            checkClosed();
            if(type != 1003 && type != 1004 && type != 1005)
                throw Message.Gen.getSqlException(7393, "type");
            switch(concurrency)
            {
            default:
                throw Message.Gen.getSqlException(7393, "concurrency");

            case 1008: 
                return false;

            case 1007: 
                switch(type)
                {
                default:
                    throw Message.Gen.getSqlException(7398);

                case 1004: 
                    return true;

                case 1005: 
                    return con.supportsKeysets(dummyDiagList);

                case 1003: 
                    return true;
                }
            }
        }

    }

    /**
     * Forward-only and scroll-insensitive are reported as supported. Scroll-sensitive depends on
     * the connection's keyset support, queried under the lock. Any other type throws the argument
     * error naming "type".
     */
    public boolean supportsResultSetType(int type)
        throws SQLException
    {
        synchronized(netMutex)
        {
            checkClosed();
            switch(type)
            {
            default:
                throw Message.Gen.getSqlException(7393, "type");

            case 1003: 
                return true;

            case 1004: 
                return true;

            case 1005: 
                return con.supportsKeysets(dummyDiagList);
            }
        }

    }

    public boolean supportsSchemasInDataManipulation()
        throws SQLException
    {
        return (getPidInt(11244) & 1) != 0;

    }

    public boolean supportsSchemasInIndexDefinitions()
        throws SQLException
    {
        return (getPidInt(11244) & 8) != 0;

    }

    public boolean supportsSchemasInPrivilegeDefinitions()
        throws SQLException
    {
        return (getPidInt(11244) & 0x10) != 0;

    }

    public boolean supportsSchemasInProcedureCalls()
        throws SQLException
    {
        return (getPidInt(11244) & 2) != 0;

    }

    public boolean supportsSchemasInTableDefinitions()
        throws SQLException
    {
        return (getPidInt(11244) & 4) != 0;

    }

    /**
     * Fixed false after the closed check.
     */
    public boolean supportsSelectForUpdate()
        throws SQLException
    {
        checkClosed();
        return false;

    }

    public boolean supportsStoredProcedures()
        throws SQLException
    {
        return getPidInt(11157) == 1;

    }

    /**
     * pid 11246 is a bitmask of subquery forms: 1 comparisons, 2 EXISTS, 4 IN, 8 quantified and
     * 0x10 correlated.
     */
    public boolean supportsSubqueriesInComparisons()
        throws SQLException
    {
        return (getPidInt(11246) & 1) != 0;

    }

    public boolean supportsSubqueriesInExists()
        throws SQLException
    {
        return (getPidInt(11246) & 2) != 0;

    }

    public boolean supportsSubqueriesInIns()
        throws SQLException
    {
        return (getPidInt(11246) & 4) != 0;

    }

    public boolean supportsSubqueriesInQuantifieds()
        throws SQLException
    {
        return (getPidInt(11246) & 8) != 0;

    }

    /**
     * pid 11125: any non-zero value allows correlation names, and only the value 1 also reports
     * support for names different from the table names.
     */
    public boolean supportsTableCorrelationNames()
        throws SQLException
    {
        return getPidInt(11125) != 0;

    }

    /**
     * The mask is read before the level is validated, so an invalid level still triggers the
     * closed check and the pid read. JDBC levels 1, 2, 4 and 8 are single bits tested directly,
     * while TRANSACTION_NONE (0) is true only when the mask is 0. For example, mask 10 gives true
     * for level 2, false for 4 and false for 0, and level 3 throws.
     */
    public boolean supportsTransactionIsolationLevel(int level)
        throws SQLException
    {
        int isoMask = getPidInt(11168);
        switch(level)
        {
        default:
            throw Message.Gen.getSqlException(7393, "level");

        case 0:
            return isoMask == 0;

        case 1:
            return (isoMask & 1) != 0;

        case 2:
            return (isoMask & 2) != 0;

        case 4:
            return (isoMask & 4) != 0;

        case 8:
            return (isoMask & 8) != 0;
        }

    }

    public boolean supportsTransactions()
        throws SQLException
    {
        return getPidInt(11166) != 0;

    }

    /**
     * pid 11249 is a bitmask: bit 1 is UNION and bit 2 is UNION ALL, tested independently.
     */
    public boolean supportsUnion()
        throws SQLException
    {
        return (getPidInt(11249) & 1) != 0;

    }

    public boolean supportsUnionAll()
        throws SQLException
    {
        return (getPidInt(11249) & 2) != 0;

    }

    /**
     * Guard for the catalog methods that need an exact table; a null name throws the generated
     * error with code 7408, and any other value, including an empty string, passes.
     */
    private void testNullTable(String table)
        throws SQLException
    {
        if(table == null)
            throw Message.Gen.getSqlException(7408);
        else
            return;

    }

    /**
     * Validates type and answers false, like the other fixed-answer visibility methods.
     */
    public boolean updatesAreDetected(int type)
        throws SQLException
    {
        checkClosed();
        if(type != 1003 && type != 1004 && type != 1005)
            throw Message.Gen.getSqlException(7393, "type");
        return false;

    }

    /**
     * This and usesLocalFiles give a fixed false after the closed check; no pid is read.
     */
    public boolean usesLocalFilePerTable()
        throws SQLException
    {
        checkClosed();
        return false;

    }

    public boolean usesLocalFiles()
        throws SQLException
    {
        checkClosed();
        return false;

    }

    /**
     * From here on, each JDBC 4 method throws SQLFeatureNotSupportedException without checking
     * whether the connection is closed or reading any pid.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getAttributes(String arg0, String arg1, String arg2, String arg3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getClientInfoProperties() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getFunctions(String arg0, String arg1, String arg2) throws SQLException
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

    public ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException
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

    public int getSQLStateType() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getSchemas(String arg0, String arg1) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getSuperTables(String arg0, String arg1, String arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public ResultSet getSuperTypes(String arg0, String arg1, String arg2) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * isWrapperFor and unwrap also throw rather than answering, so callers cannot use them to
     * reach this class through the interface.
     */
    public boolean isWrapperFor(Class<?> arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsResultSetHoldability(int arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public boolean supportsSavepoints() throws SQLException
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

    public <T> T unwrap(Class<T> arg0) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
