/*
 * Checks how DriverSupport chooses its class creator, and that each creator builds driver objects
 * from the arguments it is given. The first test reads the default creator. It then reloads
 * DriverSupport in a separate class loader with DDTEK.includeFinalizers set to false, so the
 * static classCreator is chosen again under that setting. The second test runs one sequence of
 * factory calls against four creators. It checks that arguments come back on the built objects,
 * and that the finalizing creators and the statement mode pick the expected subclasses.
 */
package com.wm.jdbc.db2base;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbc.db2.DB2ImplConnection;
import com.wm.dd.jdbcx.db2base.*;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ClassCreatorTest
{
    @Test
    void propertySelectsTheCreatorWhoseConnectionHoldsTheImplConnection() throws Exception
    {
        // With the property unset, the creator already loaded in this class loader is the
        // finalizer kind.
        assertEquals(FinalizerClassCreator.class, DriverSupport.classCreator.getClass());
        BaseConnection c = DriverSupport.createConnection("DB2");
        assertInstanceOf(DB2ImplConnection.class, c.impl);
        assertEquals("DB2", c.driverName);

        // The fresh loader reads classes from the same location as DriverSupport, but its parent
        // is the platform loader, so it defines its own copy of DriverSupport instead of
        // delegating to the one already initialised.
        URL classes = DriverSupport.class.getProtectionDomain().getCodeSource().getLocation();
        // Set before the reload so the new copy of DriverSupport sees it when its static state is
        // set up; the finally block clears it so later tests see the default again.
        System.setProperty("DDTEK.includeFinalizers", "false");
        try (URLClassLoader fresh = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader()))
        {
            Class<?> support = fresh.loadClass(DriverSupport.class.getName());
            // Classes from the fresh loader are distinct Class objects from the ones compiled
            // against here, so the checks compare class names and reach fields and methods through
            // reflection.
            assertEquals(ReflectiveClassCreator.class.getName(), support.getField("classCreator").get(null).getClass().getName());
            Object connection = support.getMethod("createConnection", String.class).invoke(null, "DB2");
            assertEquals(DB2ImplConnection.class.getName(), connection.getClass().getField("impl").get(connection).getClass().getName());
        }
        finally
        {
            System.clearProperty("DDTEK.includeFinalizers");
        }
    }

    @Test
    void everyCreatorBuildsEachObjectWithItsArguments() throws SQLException
    {
        // The four creators must pass every check in this loop alike, except the three wrapper
        // classes, which depend on whether the creator is a finalizing one.
        for (BaseClassCreator creator : new BaseClassCreator[] { new DirectClassCreator(), new ReflectiveClassCreator(), new FinalizerClassCreator(), new LegacyClassCreator() })
        {
            BaseConnection c = creator.newConnection();
            assertEquals(BaseConnection.class, c.getClass());
            XAConnectionConfig config = new XAConnectionConfig();
            assertSame(config, creator.newConnectionDataSource(config, c).config);
            StatementHelper helper = creator.newStatementHelper(c, "values 1", 1004, 1008, 2);
            assertEquals("values 1", helper.sql);
            StatementInfo info = new StatementInfo();
            assertSame(info, creator.newResultSetHelper(helper, info).info);
            assertSame(c, creator.newPooledHelper(c).connection);
            assertSame(c, creator.newMetaData(c, new MetaDataInfo()).connection);
            ResultSetSource source = new ResultSetSource();
            assertSame(source, creator.newResultSetMetaData(source).source);
            String[] names = { "P" };
            CallableStatementImpl call = creator.newCallableStatement(c, "call p(?)", 1003, 1007, 1, true, null, names);
            assertEquals(CallableStatementImpl.class, call.getClass());
            assertSame(names, call.parameterNames);
            assertSame(call, creator.newCallableHelper(call, info).statement);
            StatementImpl statement = creator.newStatementImpl(c, 1003, 1007, 1);
            assertEquals(StatementImpl.class, statement.getClass());
            StatementData data = new StatementData();
            PreparedHelper prepared = creator.newPreparedHelper(statement, null, data);
            assertEquals(PreparedHelper.class, prepared.getClass());
            assertSame(data, prepared.data);
            DriverMessages messages = creator.newMessagesWithFlag(new BaseMessages(), true);
            assertEquals(6009, messages.createException(6009).getErrorCode());
            assertNotNull(creator.newMessages("en").messageSource);
            assertSame(messages, creator.newLobHelper("lob", messages).messages);
            BasePooledConnection pooled = creator.newPooledConnection(c);
            assertSame(c, pooled.physicalConnection);
            BaseConnectionWrapper wrapper = creator.newConnectionWrapper(pooled, messages);
            assertSame(pooled, wrapper.pooledConnection);
            assertSame(wrapper, creator.newCallableWrapper(wrapper, null).connection);
            assertSame(wrapper, creator.newPreparedWrapper(wrapper, null).connection);
            // The finalizer and legacy creators return Finalizable subclasses for the metadata,
            // statement and result-set wrappers; the direct and reflective ones return the base
            // classes.
            boolean finalizing = creator instanceof FinalizerClassCreator || creator instanceof LegacyClassCreator;
            DatabaseMetaDataWrapper metaData = creator.newMetaDataWrapper(null, wrapper);
            assertEquals(finalizing ? FinalizableDatabaseMetaDataWrapper.class : DatabaseMetaDataWrapper.class, metaData.getClass());
            StatementWrapper sw = creator.newStatementWrapper(wrapper, null);
            assertEquals(finalizing ? FinalizableStatementWrapper.class : StatementWrapper.class, sw.getClass());
            ResultSetWrapper rw = creator.newResultSetWrapper(sw, null, wrapper);
            assertEquals(finalizing ? FinalizableResultSetWrapper.class : ResultSetWrapper.class, rw.getClass());
            assertSame(sw, rw.statement);
            assertSame(wrapper, creator.newResultSetWrapperSimple(null, wrapper).connection);

            // Mode 1 on the connection switches statement, prepared-helper and callable-statement
            // creation to the Alt classes for every creator.
            c.statementMode = 1;
            assertEquals(AltStatementImpl.class, creator.newStatementImpl(c, 1003, 1007, 1).getClass());
            // The statement passed in was built before the mode change and is a plain
            // StatementImpl, yet the helper returned is still the Alt kind.
            assertEquals(AltPreparedHelper.class, creator.newPreparedHelper(statement, null, data).getClass());
            assertEquals(AltCallableStatementImpl.class, creator.newCallableStatement(c, "x", 1003, 1007, 1, false, null, null).getClass());
        }
    }
}
