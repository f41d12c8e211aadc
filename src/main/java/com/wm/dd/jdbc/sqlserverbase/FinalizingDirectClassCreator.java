/*
 * Overrides three factory methods of DirectClassCreator, and each one builds the finalizable
 * subclass with a plain constructor call. The arguments pass through unchanged, and every factory
 * not overridden here is inherited as it is.
 */
package com.wm.dd.jdbc.sqlserverbase;

import com.wm.dd.jdbcx.sqlserverbase.FinalizablePooledResultSet;
import com.wm.dd.jdbcx.sqlserverbase.FinalizablePooledStatement;
import com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle;
import com.wm.dd.jdbcx.sqlserverbase.PooledResultSet;
import com.wm.dd.jdbcx.sqlserverbase.PooledStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * DirectClassCreator whose pooled statements and result sets close what they wrap when they are
 * collected. DriverUtils picks it before Java 1.6 unless finalizers are excluded.
 */
public class FinalizingDirectClassCreator extends DirectClassCreator {
    private static String footprint = "$Revision: #1 $";

    @Override
    public PooledResultSet newPooledResultSet(PooledStatement poolPstmt, ResultSet userRS,
                                              PooledConnectionHandle cachedCallableInfo) throws SQLException {
        // A direct constructor call lets any exception from the constructor reach the caller. The
        // reflective creator instead turns a failure into a null.
        return new FinalizablePooledResultSet(poolPstmt, userRS, cachedCallableInfo);
    }

    @Override
    public PooledResultSet newPooledResultSet(ResultSet inputRS, PooledConnectionHandle cachedCallableInfo) throws SQLException {
        // This overload is for a result set that has no pooled statement to point back to, so only
        // the input result set and the connection handle are passed on.
        return new FinalizablePooledResultSet(inputRS, cachedCallableInfo);
    }

    @Override
    public PooledStatement newPooledStatement(PooledConnectionHandle cachedCallableInfo, Statement userStmt) {
        // The argument order is the handle first and the statement second, the reverse of the
        // result-set factories.
        return new FinalizablePooledStatement(cachedCallableInfo, userStmt);
    }
}
