/*
 * Keeps all of ReflectiveClassCreator's loading by name and replaces only the statement, result
 * set and metadata wrapper factories, so statement and result set wrappers come from the
 * Finalizable classes. ConnectionFactory selects it on Java 1.6 or later unless
 * DDTEK.includeFinalizers is FALSE. Each override loads its class, calls init and returns the
 * object. Any Exception from either step is caught here, so a failure gives null.
 */
package com.wm.dd.jdbc.mysqlbase;

import com.wm.dd.jdbcx.mysqlbase.BaseConnectionWrapper;
import com.wm.dd.jdbcx.mysqlbase.MetaDataWrapper;
import com.wm.dd.jdbcx.mysqlbase.ResultSetWrapper;
import com.wm.dd.jdbcx.mysqlbase.StatementWrapper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class FinalizingClassCreator extends ReflectiveClassCreator
{
    private static String footprint = "$Revision: #1 $";

    static String statementWrapperClassName = "com.wm.dd.jdbcx.mysqlbase.FinalizableStatementWrapper";
    static String resultSetWrapperClassName = "com.wm.dd.jdbcx.mysqlbase.FinalizableResultSetWrapper";
    /**
     * Names the same MetaDataWrapper class that the base creator loads.
     */
    static String metaDataWrapperClassName = "com.wm.dd.jdbcx.mysqlbase.MetaDataWrapper";

    @Override
    public MetaDataWrapper newMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper bcw)
    {
        MetaDataWrapper result = null;
        try
        {
            result = (MetaDataWrapper)(Class.forName(metaDataWrapperClassName).newInstance());
            result.init(dmd, bcw);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    @Override
    public ResultSetWrapper newResultSetWrapper(StatementWrapper sw, ResultSet rs, BaseConnectionWrapper bcw) throws SQLException
    {
        ResultSetWrapper result = null;
        try
        {
            result = (ResultSetWrapper)(Class.forName(resultSetWrapperClassName).newInstance());
            // Unlike the base three-argument version, init runs inside the try, so a SQLException
            // from it is caught here rather than reaching the caller.
            result.init(sw, rs, bcw);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    @Override
    public ResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper bcw) throws SQLException
    {
        ResultSetWrapper result = null;
        try
        {
            result = (ResultSetWrapper)(Class.forName(resultSetWrapperClassName).newInstance());
            result.init(rs, bcw);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }

    @Override
    public StatementWrapper newStatementWrapper(BaseConnectionWrapper bcw, Statement s)
    {
        StatementWrapper result = null;
        try
        {
            result = (StatementWrapper)(Class.forName(statementWrapperClassName).newInstance());
            result.init(bcw, s);
        }
        catch (Exception cnfe) { /* ignore */ }
        return result;
    }
}
