package com.wm.dd.jdbc.informixbase;

import com.wm.dd.jdbcx.informixbase.FinalizableResultSetWrapper;
import com.wm.dd.jdbcx.informixbase.FinalizableStatementWrapper;
import com.wm.dd.jdbcx.informixbase.ResultSetWrapper;
import com.wm.dd.jdbcx.informixbase.SqlContext;
import com.wm.dd.jdbcx.informixbase.StatementWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DirectClassCreator whose result set and statement wrappers close what they wrap when they are
 * collected. DriverSupport picks it before Java 1.6 unless finalizers are excluded.
 */
public class LegacyClassCreator extends DirectClassCreator
{
    private static String footprint = "$Revision: #1 $";

    @Override
    public ResultSetWrapper newResultSetAdapter(StatementWrapper wrugs, ResultSet rs, SqlContext ctx) throws SQLException
    {
        return new FinalizableResultSetWrapper(wrugs, rs, ctx);
    }

    @Override
    public ResultSetWrapper newResultSetWrapper(ResultSet rs, SqlContext ctx) throws SQLException
    {
        return new FinalizableResultSetWrapper(rs, ctx);
    }

    @Override
    public StatementWrapper newStatementWrapper(SqlContext ctx, Statement stmt)
    {
        return new FinalizableStatementWrapper(ctx, stmt);
    }
}
