/*
 * Extends ReflectiveClassCreator and replaces four wrapper factories. They load by name the
 * Finalizable statement and result set wrapper classes and the BaseDatabaseMetaDataWrapper class,
 * then initialize each instance; every other factory is inherited unchanged. The registry installs
 * it when the JVM version is 1.6 or later and finalizers are not disabled. Each override returns
 * null if its class cannot be loaded, instantiated or cast.
 */
package com.wm.driver.jdbc.sybasebase;

import com.wm.dd.jdbcx.sybasebase.BaseConnectionWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseDatabaseMetaDataWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseResultSetWrapper;
import com.wm.dd.jdbcx.sybasebase.BaseStatementWrapper;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/*
** Reflective class creator used when finalizers are included;
** it loads other wrapper classes for statements, result sets
** and metadata.
*/
public class FinalizingReflectiveClassCreator 
    extends ReflectiveClassCreator
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The parent's name fields are private, so the overrides below read these package-level
     * statics instead.
     */
    static String streamWrapperClassName =
        "com.wm.dd.jdbcx.sybasebase.FinalizableStatementWrapper";
    static String resultSetClassName =
        "com.wm.dd.jdbcx.sybasebase.FinalizableResultSetWrapper";
    /**
     * This names the same class the parent uses for metadata wrappers, so only the loading path
     * differs.
     */
    static String metaDataClassName2 =
        "com.wm.dd.jdbcx.sybasebase.BaseDatabaseMetaDataWrapper";

    public FinalizingReflectiveClassCreator()
    {
    }

    @Override
    public BaseDatabaseMetaDataWrapper newMetaDataWrapper(DatabaseMetaData dmd, BaseConnectionWrapper connection)
    {
        BaseDatabaseMetaDataWrapper metaDataWrapper = null;
        try
        {
            metaDataWrapper = (BaseDatabaseMetaDataWrapper)Class.forName(metaDataClassName2).newInstance();
            metaDataWrapper.initialize(dmd, connection);
        }
        catch (Exception ex)
        {}
        return metaDataWrapper;
        
    }

    @Override
    public BaseResultSetWrapper newResultSetWrapperForStream(BaseStatementWrapper statement, ResultSet rs, BaseConnectionWrapper connection)
        throws SQLException
    {
        BaseResultSetWrapper resultSet = null;
        try
        {
            // An SQLException from initializeWithStatement is rethrown. Other exceptions, such as
            // a missing class, are swallowed, leaving null.
            resultSet = 
                (BaseResultSetWrapper)Class.forName(resultSetClassName).newInstance();
            resultSet.initializeWithStatement(statement, rs, connection);
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
        }
        return resultSet;
    }

    @Override
    public BaseResultSetWrapper newResultSetWrapper(ResultSet rs, BaseConnectionWrapper connection)
        throws SQLException
    {
        BaseResultSetWrapper resultSet = null;
        try
        {
            // This uses the same class and error rule as the stream form above, but without a
            // statement wrapper.
            resultSet = 
                (BaseResultSetWrapper)Class.forName(resultSetClassName).newInstance();
            resultSet.initialize(rs, connection);
        }
        catch (Exception ex)
        {
            if (ex instanceof SQLException)
                throw (SQLException)ex;
        }
        return resultSet;
    }

    @Override
    public BaseStatementWrapper newStatementWrapper(BaseConnectionWrapper connection, Statement stmt)
    {
        BaseStatementWrapper statement = null;
        try
        {
            // The class comes from streamWrapperClassName. Load errors and initialize errors are
            // both swallowed, as in newMetaDataWrapper.
            statement = 
                (BaseStatementWrapper)Class.forName(streamWrapperClassName).newInstance();
            statement.initialize(connection, stmt); 
        }
        catch (Exception ex)
        {}
        return statement;
    }

}
