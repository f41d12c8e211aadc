/*
 * Swaps in the legacy wrapper classes for metadata, result sets and statements by overriding four
 * creation methods of DirectClassFactory. Each override only builds the matching Legacy wrapper
 * with its arguments passed through unchanged. Any factory method not overridden here keeps
 * DirectClassFactory's behaviour.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.jdbcx.oraclebase.BaseConnectionWrapper;
import com.wm.dd.jdbcx.oraclebase.DatabaseMetaDataWrapper;
import com.wm.dd.jdbcx.oraclebase.LegacyMetaDataWrapper;
import com.wm.dd.jdbcx.oraclebase.LegacyResultSetWrapper;
import com.wm.dd.jdbcx.oraclebase.LegacyStatementWrapper;
import com.wm.dd.jdbcx.oraclebase.ResultSetWrapper;
import com.wm.dd.jdbcx.oraclebase.StatementWrapper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class LegacyClassFactory
extends DirectClassFactory
{
    private static String footprint = "$Revision: #1 $";

    @Override
    public DatabaseMetaDataWrapper
    createDatabaseMetaDataWrapper(DatabaseMetaData dbmd, BaseConnectionWrapper conn)
    {
        return new LegacyMetaDataWrapper(dbmd, conn);
    }

    /**
     * A result set tied to a parent statement wrapper.
     */
    @Override
    public ResultSetWrapper
    createResultSetWrapper(StatementWrapper parent, ResultSet res, BaseConnectionWrapper conn)
    throws SQLException
    {
        return new LegacyResultSetWrapper(parent, res, conn);
    }

    /**
     * Used when the result set has no parent statement wrapper.
     */
    @Override
    public ResultSetWrapper
    createStandaloneResultSetWrapper(ResultSet res, BaseConnectionWrapper conn)
    throws SQLException
    {
        return new LegacyResultSetWrapper(res, conn);
    }

    /**
     * The argument order is connection first, then statement.
     */
    @Override
    public StatementWrapper
    createStatementWrapper(BaseConnectionWrapper conn, Statement stmt)
    {
        return new LegacyStatementWrapper(conn, stmt);
    }
}
