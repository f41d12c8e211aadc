/*
 * Runs the same assertions over the Sybase DirectClassCreator and ReflectiveClassCreator, so both
 * must build each object with its arguments kept in the expected fields. Pooled objects form a
 * chain from the connection through BasePooledConnection and BaseConnectionWrapper to the
 * statement and result-set wrappers. Setting implementationMode to 1 switches three factory
 * methods to Alternate classes, and the finalizing creators are checked for their wrapper types.
 */
package com.wm.driver.jdbc.sybasebase;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbcx.sybasebase.*;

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
            BaseConnectionPoolDataSource dataSource = new BaseConnectionPoolDataSource();
            assertSame(dataSource, creator.newXAConnection(dataSource, c).dataSource);
            StatementImpl statement = creator.newStatementImpl(c, "select 1", 1004, 1008, 2);
            assertEquals("select 1", statement.sql);
            ResultDescriptor descriptor = new ResultDescriptor();
            // The row reader keeps the descriptor it was given; the statement argument is not
            // checked.
            assertSame(descriptor, creator.newRowReader(statement, descriptor).descriptor);
            // A null connection is stored as null rather than refused.
            assertNull(creator.newConnectionHelper(null).connection);
            assertSame(c, creator.newDatabaseMetaData(c, new MetaDataInfo()).connection);
            SqlSource source = new SqlSource();
            assertSame(source, creator.newSqlHandler(source).source);
            String[] columns = { "id" };
            StatementExecutor executor = creator.newStatementExecutor(c, "x", 1003, 1007, 1, true, null, columns);
            assertEquals(StatementExecutor.class, executor.getClass());
            // The true argument must land in forceParse, and the column array is kept as the same
            // instance.
            assertTrue(executor.forceParse);
            assertSame(columns, executor.columnNames);
            // The cursor keeps its executor, and the same descriptor object serves both the row
            // reader and the cursor.
            assertSame(executor, creator.newResultCursor(executor, descriptor).executor);
            SqlStatementImpl ss = creator.newSqlStatementImpl(c, 1003, 1007, 1);
            assertEquals(SqlStatementImpl.class, ss.getClass());
            assertSame(c, ss.connection);
            DataDescriptor data = new DataDescriptor();
            ParameterHandler handler = creator.newParameterHandler(ss, null, data);
            assertEquals(ParameterHandler.class, handler.getClass());
            assertSame(data, handler.dataDescriptor);
            // The message handler built from messages and true must raise exceptions with code
            // 6009, and the class-name form must still hold messages.
            MessageHandler messages = creator.newMessageHandlerFor(new BaseMessages(), true);
            assertEquals(6009, messages.createException(6009).getErrorCode());
            assertNotNull(creator.newMessageHandler(BaseMessages.class.getName()).messages);
            // The LOB handler keeps the same message handler.
            assertSame(messages, creator.newLobHandler("v", messages).messages);
            BasePooledConnection pooled = creator.newPooledConnection(c);
            assertSame(c, pooled.connection);
            BaseConnectionWrapper bcw = creator.newConnectionWrapper(pooled, messages);
            assertSame(pooled, bcw.pooledConnection);
            assertSame(bcw, creator.newCallableWrapper(bcw, null).connection);
            assertSame(bcw, creator.newMetaDataWrapper(null, bcw).connection);
            assertSame(bcw, creator.newPreparedStatementWrapper(bcw, null).connection);
            BaseStatementWrapper sw = creator.newStatementWrapper(bcw, null);
            assertSame(bcw, sw.connection);
            // The stream form keeps the statement wrapper; the two-argument form keeps the
            // connection wrapper.
            assertSame(sw, creator.newResultSetWrapperForStream(sw, null, bcw).statement);
            assertSame(bcw, creator.newResultSetWrapper(null, bcw).connection);

            // Changed after ss was built, yet newParameterHandler(ss, ...) also turns Alternate,
            // so the choice is expected to follow the connection's current mode.
            c.implementationMode = 1;
            assertEquals(AlternateStatementExecutor.class, creator.newStatementExecutor(c, "x", 1003, 1007, 1, false, null, null).getClass());
            assertEquals(AlternateSqlStatementImpl.class, creator.newSqlStatementImpl(c, 1003, 1007, 1).getClass());
            assertEquals(AlternateParameterHandler.class, creator.newParameterHandler(ss, null, data).getClass());
        }
    }

    @Test
    void finalizingCreatorsHandOutFinalizableWrappers() throws SQLException
    {
        for (BaseClassCreator creator : new BaseClassCreator[] { new FinalizingDirectClassCreator(), new FinalizingReflectiveClassCreator() })
        {
            // Null arguments are accepted, and the statement wrapper and both result-set forms
            // come back finalizable.
            assertInstanceOf(FinalizableStatementWrapper.class, creator.newStatementWrapper(null, null));
            assertInstanceOf(FinalizableResultSetWrapper.class, creator.newResultSetWrapperForStream(null, null, null));
            assertInstanceOf(FinalizableResultSetWrapper.class, creator.newResultSetWrapper(null, null));
            // The metadata wrapper stays the plain base class.
            assertEquals(BaseDatabaseMetaDataWrapper.class, creator.newMetaDataWrapper(null, null).getClass());
        }
    }
}
