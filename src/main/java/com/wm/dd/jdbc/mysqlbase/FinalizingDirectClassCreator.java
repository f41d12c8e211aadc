package com.wm.dd.jdbc.mysqlbase;

import com.wm.dd.jdbcx.mysqlbase.BaseConnectionWrapper;
import com.wm.dd.jdbcx.mysqlbase.FinalizableResultSetWrapper;
import com.wm.dd.jdbcx.mysqlbase.FinalizableStatementWrapper;
import com.wm.dd.jdbcx.mysqlbase.ResultSetWrapper;
import com.wm.dd.jdbcx.mysqlbase.StatementWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DirectClassCreator whose result set and statement wrappers close what they wrap when they are
 * collected. ConnectionFactory picks it before Java 1.6 unless finalizers are excluded.
 */
public class FinalizingDirectClassCreator extends DirectClassCreator
{
    private static String footprint = "$Revision: #1 $";

    @Override
    public ResultSetWrapper newResultSetWrapper(StatementWrapper sw, ResultSet rs, BaseConnectionWrapper bcw) throws SQLException
    {
        return new FinalizableResultSetWrapper(sw, rs, bcw);
    }

    @Override
    public ResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper bcw) throws SQLException
    {
        return new FinalizableResultSetWrapper(rs, bcw);
    }

    @Override
    public StatementWrapper newStatementWrapper(BaseConnectionWrapper bcw, Statement s)
    {
        return new FinalizableStatementWrapper(bcw, s);
    }
}
