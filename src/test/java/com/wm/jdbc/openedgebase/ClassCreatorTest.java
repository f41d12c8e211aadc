/*
 * Runs one sequence of factory calls against the direct and reflective OpenEdge creators. It
 * checks that each built object keeps the arguments it was given, so both paths stay
 * interchangeable. Setting implementationKind to 2 on the connection must switch prepared
 * statements, statements and result sets to their Variant classes. The second test checks that two
 * factory creators replace the statement, result-set and metadata wrappers with Direct subclasses,
 * while those wrappers still keep the handle and statement they were passed.
 */
package com.wm.jdbc.openedgebase;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbcx.openedgebase.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ClassCreatorTest
{
    @Test
    void bothPathsBuildEveryObjectWithItsArguments() throws SQLException
    {
        // A creator that builds objects directly and one that uses reflection must agree on every
        // check in this loop.
        for (BaseClassCreator creator : new BaseClassCreator[] { new DirectClassCreator(), new ReflectiveClassCreator() })
        {
            BaseConnection c = creator.createConnection();
            assertNotNull(c);
            DriverDataSource dataSource = new DriverDataSource();
            assertSame(dataSource, creator.createXAConnection(dataSource, c).dataSource);
            DriverSqlStatement statement = creator.createSqlStatement(c, "select 1", 1004, 1008);
            assertEquals("select 1", statement.sql);
            StatementHelper helper = new StatementHelper();
            assertSame(helper, creator.createSqlStatementContext(statement, helper).helper);
            // A null connection passes through to the wrapper unchanged.
            assertNull(creator.createConnectionWrapper(null).connection);
            assertSame(c, creator.createDatabaseMetaData(c, new MetaDataInfo()).connection);
            LobSource lob = new LobSource();
            assertSame(lob, creator.createLobHandle(lob).source);
            String[] cursors = { "c1" };
            // The cursor-name array is held by reference, as the assertSame below requires.
            DriverPreparedStatement ps = creator.createPreparedStatement(c, "x", 1003, 1007, true, null, cursors);
            assertEquals(DriverPreparedStatement.class, ps.getClass());
            assertSame(cursors, ps.cursorNames);
            assertSame(ps, creator.createPreparedStatementContext(ps, helper).statement);
            DriverStatement ds = creator.createStatement(c, 1003, 1007);
            assertEquals(DriverStatement.class, ds.getClass());
            assertSame(c, ds.connection);
            ResultSetDescriptor descriptor = new ResultSetDescriptor();
            DriverResultSet rs = creator.createResultSet(ds, null, descriptor);
            assertEquals(DriverResultSet.class, rs.getClass());
            assertSame(descriptor, rs.descriptor);
            ExceptionFactory messages = creator.createExceptionFactoryFromMessages(new BaseMessages(), true);
            assertEquals(6009, messages.getException(6009).getErrorCode());
            assertNotNull(creator.createExceptionFactory(BaseMessages.class.getName()).messages);
            assertSame(messages, creator.createStateHolder("v", messages).messages);
            DriverPooledConnection pooled = creator.createPooledConnection(c);
            assertSame(c, pooled.connection);
            ConnectionHandle handle = creator.createConnectionHandle(pooled, messages);
            assertSame(pooled, handle.pooledConnection);
            assertSame(handle, creator.createCallableStatementWrapper(handle, null).connection);
            assertSame(handle, creator.createDatabaseMetaDataWrapper(null, handle).connection);
            assertSame(handle, creator.createPreparedStatementWrapper(handle, null).connection);
            StatementWrapper sw = creator.createStatementWrapper(handle, null);
            assertSame(handle, sw.connection);
            assertSame(sw, creator.createResultSetWrapper(sw, null, handle).statement);
            assertSame(handle, creator.createDetachedResultSetWrapper(null, handle).connection);

            // Kind 2 switches the next three creations to the Variant classes, with the same
            // arguments as the plain classes built above.
            c.implementationKind = 2;
            assertEquals(DriverPreparedStatementVariant.class, creator.createPreparedStatement(c, "x", 1003, 1007, false, null, null).getClass());
            assertEquals(DriverStatementVariant.class, creator.createStatement(c, 1003, 1007).getClass());
            assertEquals(DriverResultSetVariant.class, creator.createResultSet(ds, null, descriptor).getClass());
        }
    }

    @Test
    void finalizingCreatorsOverrideTheWrapperMethods() throws SQLException
    {
        // Both factories must return the Direct subclasses for these four wrapper calls, given a
        // fresh handle with nothing else set up.
        for (BaseClassCreator creator : new BaseClassCreator[] { new DirectFactory(), new ReflectiveFactory() })
        {
            ConnectionHandle handle = new ConnectionHandle();
            StatementWrapper sw = creator.createStatementWrapper(handle, null);
            assertInstanceOf(DirectStatement.class, sw);
            assertSame(handle, sw.connection);
            ResultSetWrapper rs = creator.createResultSetWrapper(sw, null, handle);
            assertInstanceOf(DirectResult.class, rs);
            assertSame(sw, rs.statement);
            // A result-set wrapper built without a statement is also the DirectResult kind.
            assertInstanceOf(DirectResult.class, creator.createDetachedResultSetWrapper(null, handle));
            assertInstanceOf(DirectMetaData.class, creator.createDatabaseMetaDataWrapper(null, handle));
        }
    }
}
