/*
 * Checks that this package's direct and reflective BaseClassCreator build the same objects, each
 * keeping the arguments it was given by reference. Objects from earlier calls feed later ones,
 * linking connection, statements, pooled connection and connection wrapper. Then setting
 * implVariant on the connection shows the creators switching to the Alternate classes. The second
 * test checks the finalizing creators' wrapper classes, and that finalizing a statement wrapper
 * closes the statement it wraps.
 */
package com.wm.dd.jdbc.mysqlbase;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbcx.mysqlbase.*;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ClassCreatorTest
{
    @Test
    void bothPathsBuildEveryObjectWithItsArguments() throws SQLException
    {
        // Both creators run the same checks, so any difference between them fails the test.
        for (BaseClassCreator creator : new BaseClassCreator[] { new DirectClassCreator(), new ReflectiveClassCreator() })
        {
            BaseConnection c = creator.newConnection();
            assertNotNull(c);
            ConnectionContext context = new ConnectionContext();
            assertSame(context, creator.newXAConnection(context, c).dataSource);
            // newResultSet returns a StatementBase here, and the SQL and the fourth argument,
            // 1008, come back as sql and resultSetConcurrency.
            StatementBase sb = creator.newResultSet(c, "select 1", 1004, 1008, 2);
            assertEquals("select 1", sb.sql);
            assertEquals(1008, sb.resultSetConcurrency);
            assertSame(sb, creator.newResultSetRows(sb, null).statement);
            // A null argument is kept as null.
            assertNull(creator.newResourceHelper(null).connection);
            assertSame(c, creator.newDatabaseMetaData(c, new ConnectionProperties()).connection);
            ResultSetDescriptor rsd = new ResultSetDescriptor();
            assertSame(rsd, creator.newColumnDefinitions(rsd).descriptor);
            String[] keys = { "id" };
            // With the default implVariant, the sixth argument true sets callable, and the key
            // array is kept by reference.
            ServerPreparedStatement sps = creator.newServerPreparedStatement(c, "x", 1003, 1007, 1, true, null, keys);
            assertEquals(ServerPreparedStatement.class, sps.getClass());
            assertTrue(sps.callable);
            assertSame(keys, sps.generatedKeys);
            assertSame(sps, creator.newBatchStatement(sps, null).statement);
            PreparedStatementBase psb = creator.newPreparedStatementBase(c, 1003, 1007, 1);
            assertEquals(PreparedStatementBase.class, psb.getClass());
            assertSame(c, psb.connection);
            StatementOptions options = new StatementOptions();
            CallableStatement2 cs = creator.newCallableStatement(psb, null, options);
            assertEquals(CallableStatement2.class, cs.getClass());
            assertSame(options, cs.options);
            // newMessages has two forms: one takes a BaseMessages and a flag, the other a class
            // name, which must fill resources.
            ExceptionMessages messages = creator.newMessages(new BaseMessages(), true);
            // The code asked for, 6009, becomes the code of the exception that is built.
            assertEquals(6009, messages.createException(6009).getErrorCode());
            assertNotNull(creator.newMessages(BaseMessages.class.getName()).resources);
            assertSame(messages, creator.newValueConverter("v", messages).messages);
            BasePooledConnection pooled = creator.newPooledConnection(c);
            assertSame(c, pooled.connection);
            // The statement and metadata wrappers below must all point back at this same
            // connection wrapper.
            BaseConnectionWrapper bcw = creator.newConnectionWrapper(pooled, messages);
            assertSame(pooled, bcw.pooledConnection);
            assertSame(bcw, creator.newCallableStatementWrapper(bcw, null).connection);
            assertSame(bcw, creator.newMetaDataWrapper(null, bcw).connection);
            assertSame(bcw, creator.newPreparedStatementWrapper(bcw, null).connection);
            StatementWrapper sw = creator.newStatementWrapper(bcw, null);
            assertSame(bcw, sw.connection);
            assertSame(sw, creator.newResultSetWrapper(sw, null, bcw).statement);
            assertSame(bcw, creator.newResultSetWrapper(null, bcw).connection);

            // implVariant 1 switches three factory methods to the Alternate classes; it is set
            // last so the earlier checks ran with the value newConnection gave.
            c.implVariant = 1;
            assertEquals(AlternateServerStatement.class, creator.newServerPreparedStatement(c, "x", 1003, 1007, 1, false, null, null).getClass());
            assertEquals(AlternatePreparedStatementBase.class, creator.newPreparedStatementBase(c, 1003, 1007, 1).getClass());
            // psb was built before the switch, yet the callable class follows the connection's
            // setting at the time of this call.
            assertEquals(AlternateCallableStatement.class, creator.newCallableStatement(psb, null, options).getClass());
        }
    }

    @Test
    void finalizingCreatorsHandOutWrappersThatCloseWhatTheyWrap() throws Throwable
    {
        // Both finalizing creators accept null arguments, and only the class of each result is
        // checked.
        for (BaseClassCreator creator : new BaseClassCreator[] { new FinalizingDirectClassCreator(), new FinalizingClassCreator() })
        {
            assertInstanceOf(FinalizableStatementWrapper.class, creator.newStatementWrapper(null, null));
            assertInstanceOf(FinalizableResultSetWrapper.class, creator.newResultSetWrapper(null, null, null));
            assertInstanceOf(FinalizableResultSetWrapper.class, creator.newResultSetWrapper(null, null));
            // The metadata wrapper must be exactly MetaDataWrapper, not a finalizable subclass.
            assertEquals(MetaDataWrapper.class, creator.newMetaDataWrapper(null, null).getClass());
        }
        // The proxy records, on every call, whether that call was close, so closed ends true only
        // if close was the last method invoked.
        boolean[] closed = { false };
        java.sql.Statement statement = (java.sql.Statement) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] { java.sql.Statement.class }, (p, m, a) -> { closed[0] = m.getName().equals("close"); return null; });
        // finalize is fetched as declared on the wrapper and made accessible, since it is not
        // public.
        java.lang.reflect.Method finalizer = FinalizableStatementWrapper.class.getDeclaredMethod("finalize");
        finalizer.setAccessible(true);
        // The wrapper's first argument is null; only the wrapped statement matters for the close
        // check.
        finalizer.invoke(new FinalizableStatementWrapper(null, statement));
        assertTrue(closed[0]);
    }
}
