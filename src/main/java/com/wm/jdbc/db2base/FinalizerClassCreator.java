/*
 * Keeps ReflectiveClassCreator's load-by-name approach but replaces four wrapper factories so that
 * statement, result set and metadata wrappers come from the Finalizable* classes named in its own
 * static fields. DriverSupport installs it when the Java release is 1.6 or later and
 * DDTEK.includeFinalizers is unset or anything other than FALSE. Each override loads its class by
 * name, creates it through the no-argument constructor and then calls init; a class that cannot be
 * loaded or instantiated yields null instead of an exception.
 */
package com.wm.jdbc.db2base;

import com.wm.dd.jdbcx.db2base.BaseConnectionWrapper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class FinalizerClassCreator extends ReflectiveClassCreator
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The fully-qualified names of classes loaded by reflection.
     */
    static String statementWrapperClass = "com.wm.dd.jdbcx.db2base.FinalizableStatementWrapper";
    /**
     * These fields are package-visible and not final, so code in this package can assign another
     * class name, and later calls will load that class; the this-qualified reads resolve to these
     * fields, not to the private ones in ReflectiveClassCreator.
     */
    static String resultSetWrapperClass = "com.wm.dd.jdbcx.db2base.FinalizableResultSetWrapper";
    static String metaDataWrapperClass = "com.wm.dd.jdbcx.db2base.FinalizableDatabaseMetaDataWrapper";

    /**
     * Creates a wrapper for DatabaseMetaData.
     */
    @Override
    public com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper newMetaDataWrapper(
        DatabaseMetaData dmd, BaseConnectionWrapper cw1)
    {
        com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper dmd1 = null;
        try
        {
            Class cls = Class.forName(this.metaDataWrapperClass);
            dmd1 = (com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper)
                cls.newInstance();
            dmd1.init(dmd, cw1);
        }
        catch (Exception e) { }
        return dmd1;
    }

    @Override
    public com.wm.dd.jdbcx.db2base.ResultSetWrapper
        newResultSetWrapper(com.wm.dd.jdbcx.db2base.StatementWrapper statement,
                            ResultSet           result,
                            BaseConnectionWrapper    connection)
        throws SQLException
    {
        com.wm.dd.jdbcx.db2base.ResultSetWrapper rsw = null;
        try
        {
            Class cls = Class.forName(this.resultSetWrapperClass);
            rsw = (com.wm.dd.jdbcx.db2base.ResultSetWrapper)cls.newInstance();
            // Unlike the superclass version, init runs inside the try, so only an SQLException is
            // passed on; ClassNotFoundException and instantiation failures happen before rsw is
            // assigned and leave the result null.
            rsw.init(statement, result, connection);
        }
        catch (SQLException e) { throw e; }
        catch (Exception e) { }
        return rsw;
    }

    @Override
    public com.wm.dd.jdbcx.db2base.ResultSetWrapper  newResultSetWrapperSimple(
        ResultSet result, BaseConnectionWrapper parentConn)
        throws SQLException
    {
        com.wm.dd.jdbcx.db2base.ResultSetWrapper rs = null;
        try 
        {
            // Same class as newResultSetWrapper but the two-argument init. A failure to load
            // gives null; init's SQLException reaches the caller.
            Class cls = Class.forName(this.resultSetWrapperClass);
            rs = (com.wm.dd.jdbcx.db2base.ResultSetWrapper)cls.newInstance();
            rs.init(result, parentConn);
        }
        catch (SQLException e) { throw e; }
        catch (Exception e) { }
        return rs;
    }

    /**
     * Creates a wrapper for Statement.
     */
    @Override
    public com.wm.dd.jdbcx.db2base.StatementWrapper  newStatementWrapper(
        BaseConnectionWrapper cw1, Statement s)
    {
        com.wm.dd.jdbcx.db2base.StatementWrapper s1 = null;
        try
        {
            Class cls = Class.forName(this.statementWrapperClass);
            s1 = (com.wm.dd.jdbcx.db2base.StatementWrapper)
                cls.newInstance();
            // The statement wrapper's init takes the connection wrapper first and then the
            // statement, the reverse of the argument order used for the metadata wrapper above.
            s1.init(cw1, s);
        }
        catch (Exception e) { }
        return s1;
    }
} // FinalizerClassCreator
