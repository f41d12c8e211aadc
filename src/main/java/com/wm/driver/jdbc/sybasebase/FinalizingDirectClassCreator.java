/*
 * Changes three methods of DirectClassCreator, replacing the plain result set and statement
 * wrappers with Finalizable ones; every other object comes from the parent unchanged.
 */
package com.wm.driver.jdbc.sybasebase;

import com.wm.dd.jdbcx.sybasebase.BaseConnectionWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseResultSetWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseStatementWrapper;
import com.wm.dd.jdbcx.sybasebase.FinalizableResultSetWrapper;
import com.wm.dd.jdbcx.sybasebase.FinalizableStatementWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DirectClassCreator whose result set and statement wrappers close what they wrap when they are
 * collected. ClassCreatorRegistry picks it before Java 1.6 unless finalizers are excluded.
 */
public class FinalizingDirectClassCreator extends DirectClassCreator
{
    private static String footprint = "$Revision: #1 $";

    @Override
    public BaseResultSetWrapper newResultSetWrapperForStream(BaseStatementWrapper statement, ResultSet rs, BaseConnectionWrapper connection)
        throws SQLException
    {
        // The statement wrapper is passed on along with the result set and connection, so the new
        // wrapper knows which statement produced the rows.
        return new FinalizableResultSetWrapper(statement, rs, connection);
    }

    @Override
    public BaseResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper connection)
        throws SQLException
    {
        // There is no statement wrapper in this form, only the result set and its connection.
        return new FinalizableResultSetWrapper(rs, connection);
    }

    @Override
    public BaseStatementWrapper newStatementWrapper(BaseConnectionWrapper connection, Statement stmt)
    {
        return new FinalizableStatementWrapper(connection, stmt);
    }
}
