/*
 * Overrides the three pooled-object factories of ReflectiveClassCreator. Each one loads a class by
 * name, builds it through its no-argument constructor and then fills it with init. Any failure in
 * those steps gives back null instead of an exception, so callers of these three methods must
 * check the result before using it.
 */
package com.wm.dd.jdbc.sqlserverbase;

import com.wm.dd.jdbcx.sqlserverbase.PooledConnectionHandle;
import com.wm.dd.jdbcx.sqlserverbase.PooledResultSet;
import com.wm.dd.jdbcx.sqlserverbase.PooledStatement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * ReflectiveClassCreator with the pooled statement and result set loaded from finalizing classes;
 * all other factories are inherited. DriverUtils picks it on Java 1.6 and later unless finalizers
 * are excluded.
 */
public class FinalizingReflectiveClassCreator extends ReflectiveClassCreator {
    private static String footprint = "$Revision: #1 $";

    /**
     * These are package-private and not final, so code in this package can point the factories at
     * other classes. Each call looks the name up again, so a change takes effect on the next call.
     */
    static String pooledStatementClass = "com.wm.dd.jdbcx.sqlserverbase.FinalizablePooledStatement";
    static String pooledResultSetClass = "com.wm.dd.jdbcx.sqlserverbase.FinalizablePooledResultSet";

    @Override
    public PooledResultSet newPooledResultSet(PooledStatement poolPstmt, ResultSet userRS,
                                              PooledConnectionHandle cachedCallableInfo) throws SQLException {
        PooledResultSet object = null;
        try {
            // newInstance needs a public no-argument constructor. That constructor leaves the
            // object empty, which is why init must follow before the object is returned.
            object = (PooledResultSet) Class.forName(pooledResultSetClass).newInstance();
            object.init(poolPstmt, userRS, cachedCallableInfo);
        }
        catch (Exception ex) {
            object = null;
        }
        return object;
    }

    @Override
    public PooledResultSet newPooledResultSet(ResultSet inputRS, PooledConnectionHandle cachedCallableInfo) throws SQLException {
        PooledResultSet object = null;
        try {
            object = (PooledResultSet) Class.forName(pooledResultSetClass).newInstance();
            // This is the two-argument init, for a result set with no pooled statement.
            object.init(inputRS, cachedCallableInfo);
        }
        catch (Exception ex) {
            object = null;
        }
        return object;
    }

    @Override
    public PooledStatement newPooledStatement(PooledConnectionHandle cachedCallableInfo, Statement userStmt) {
        PooledStatement object = null;
        try {
            object = (PooledStatement) Class.forName(pooledStatementClass).newInstance();
            // The object is built blank first and then given the handle and the user statement.
            object.init(cachedCallableInfo, userStmt);
        }
        catch (Exception ex) {
            object = null;
        }
        return object;
    }
}
