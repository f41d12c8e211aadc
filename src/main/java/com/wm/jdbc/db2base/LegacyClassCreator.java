/*
 * Extends DirectClassCreator and replaces four wrapper factories with direct construction of the
 * Finalizable* wrapper classes, returned through the base wrapper types, while every other object
 * comes from the inherited constructors. DriverSupport installs it when the Java release is below
 * 1.6 and DDTEK.includeFinalizers is unset or anything other than FALSE, which makes it the
 * constructor-based counterpart of FinalizerClassCreator.
 */
package com.wm.jdbc.db2base;

import com.wm.dd.jdbcx.db2base.BaseConnectionWrapper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class LegacyClassCreator extends DirectClassCreator
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Creates a wrapper for DatabaseMetaData.
     */
    @Override
    public com.wm.dd.jdbcx.db2base.DatabaseMetaDataWrapper newMetaDataWrapper(
        DatabaseMetaData dmd, BaseConnectionWrapper cw1)
    {
        return new com.wm.dd.jdbcx.db2base.FinalizableDatabaseMetaDataWrapper(dmd, cw1);
    }

    @Override
    public com.wm.dd.jdbcx.db2base.ResultSetWrapper newResultSetWrapper(com.wm.dd.jdbcx.db2base.StatementWrapper statementWrapper, ResultSet result, BaseConnectionWrapper connection)
        throws SQLException
    {
        // As in the parent class, SQLExceptions from the constructor propagate; the two-argument
        // form below omits the statement wrapper.
        return new com.wm.dd.jdbcx.db2base.FinalizableResultSetWrapper(statementWrapper, result, connection);
    }

    @Override
    public com.wm.dd.jdbcx.db2base.ResultSetWrapper  newResultSetWrapperSimple(
        ResultSet result, BaseConnectionWrapper parentConn) throws SQLException
    {
        return new com.wm.dd.jdbcx.db2base.FinalizableResultSetWrapper(result, parentConn);
    }

    /**
     * Creates a wrapper for Statement.
     */
    @Override
    public com.wm.dd.jdbcx.db2base.StatementWrapper  newStatementWrapper(
        BaseConnectionWrapper cw1, Statement s)
    {
        return new com.wm.dd.jdbcx.db2base.FinalizableStatementWrapper(cw1, s);
    }
} // LegacyClassCreator
