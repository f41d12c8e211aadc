/*
 * Runs the same assertions over DirectClassCreator and ReflectiveClassCreator, so both must build
 * each object through BaseClassCreator with its arguments kept in the expected fields. Pooled
 * objects form a chain: a pooled connection wraps the connection, a handle wraps the pooled
 * connection, and statements and result sets keep the handle. Setting implementationVariant to 1
 * switches three factory methods to Alternate classes, and the finalizing creators are checked
 * separately for their pooled return types.
 */
package com.wm.dd.jdbc.sqlserverbase;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbcx.sqlserverbase.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ClassCreatorTest
{
    @Test
    void bothPathsBuildEveryObjectWithItsArguments() throws SQLException
    {
        for (BaseClassCreator creator : new BaseClassCreator[] { new DirectClassCreator(), new ReflectiveClassCreator() })
        {
            BaseConnection c = creator.newConnection();
            assertNotNull(c);
            PooledConnectionSource source = new PooledConnectionSource();
            // The data source passed in must be the same object the XA connection holds.
            assertSame(source, creator.newXAConnection(source, c).dataSource);
            DriverStatement statement = creator.newStatement(c, "select 1", 1004, 1008, 2);
            assertEquals("select 1", statement.sql);
            DriverLogger logger = new DriverLogger();
            assertSame(logger, creator.newStatementHelper(statement, logger).logger);
            // A null argument is stored as null rather than refused.
            assertNull(creator.newConnectionHelper(null).connection);
            assertSame(c, creator.newDatabaseMetaData(c, new ConnectionProperties()).connection);
            UserResultSet userResultSet = new UserResultSet();
            assertSame(userResultSet, creator.newResultHelper(userResultSet).resultSet);
            String[] columns = { "id" };
            DriverPreparedStatement ps = creator.newPreparedStatement(c, "x", 1003, 1007, 1, true, null, columns);
            assertEquals(DriverPreparedStatement.class, ps.getClass());
            // The column array is kept as the same instance, not copied.
            assertSame(columns, ps.columnNames);
            assertSame(ps, creator.newCallableHelper(ps, logger).statement);
            StatementFactory factory = creator.newStatementFactory(c, 1003, 1007, 1);
            assertEquals(StatementFactory.class, factory.getClass());
            assertSame(c, factory.connection);
            // An empty value array and a null second argument are enough for a metadata object
            // here.
            CachedResultSetMetaData metaData = new CachedResultSetMetaData(new BaseDataValue[0], null);
            DriverResultSet rs = creator.newResultSet(factory, null, metaData);
            assertEquals(DriverResultSet.class, rs.getClass());
            assertSame(metaData, rs.metaData);
            ErrorHandler errors = creator.newErrorHandler(new BaseMessages(), true);
            assertEquals(6009, errors.createException(6009).getErrorCode());
            // The one-argument form takes a messages class name and must still set a message
            // context.
            assertNotNull(creator.newErrorHandler("com.wm.jdbc.sqlserver.SQLServerLocalMessages").messageContext);
            assertSame(errors, creator.newBinder("v", errors).errorHandler);
            PooledConnectionImpl pooled = creator.newPooledConnection(c);
            assertSame(c, pooled.connection);
            PooledConnectionHandle handle = creator.newPooledConnectionHandle(pooled, errors);
            assertSame(pooled, handle.pooledConnection);
            assertSame(handle, creator.newPooledCallableStatement(handle, null).connection);
            assertSame(handle, creator.newPooledDatabaseMetaData(null, handle).connection);
            assertSame(handle, creator.newPooledPreparedStatement(handle, null).connection);
            PooledStatement pooledStatement = creator.newPooledStatement(handle, null);
            assertSame(handle, pooledStatement.connection);
            // The three-argument form keeps the statement; the two-argument form below keeps the
            // handle instead.
            assertSame(pooledStatement, creator.newPooledResultSet(pooledStatement, null, handle).statement);
            assertSame(handle, creator.newPooledResultSet(null, handle).connection);

            // The variant is changed after the default objects are built, and the factory passed
            // to newResultSet was made before the change. The choice is therefore expected to
            // follow the connection's current variant.
            c.implementationVariant = 1;
            assertEquals(AlternatePreparedStatement.class, creator.newPreparedStatement(c, "x", 1003, 1007, 1, false, null, null).getClass());
            assertEquals(AlternateStatementFactory.class, creator.newStatementFactory(c, 1003, 1007, 1).getClass());
            assertEquals(AlternateResultSet.class, creator.newResultSet(factory, null, metaData).getClass());
        }
    }

    @Test
    void finalizingCreatorsHandOutFinalizablePooledObjects() throws SQLException
    {
        for (BaseClassCreator creator : new BaseClassCreator[] { new FinalizingDirectClassCreator(), new FinalizingReflectiveClassCreator() })
        {
            // Null arguments are accepted, and the statement and both result-set forms come back
            // finalizable.
            assertInstanceOf(FinalizablePooledStatement.class, creator.newPooledStatement(null, null));
            assertInstanceOf(FinalizablePooledResultSet.class, creator.newPooledResultSet(null, null, null));
            assertInstanceOf(FinalizablePooledResultSet.class, creator.newPooledResultSet(null, null));
            // Metadata is expected as the plain class, not a finalizable subclass.
            assertEquals(PooledDatabaseMetaData.class, creator.newPooledDatabaseMetaData(null, null).getClass());
        }
    }
}
