/*
 * Checks the Oracle DriverSupport and its class factories. The DDTEK.includeFinalizers property
 * picks the factory when DriverSupport is loaded, so the "false" case loads a second copy of the
 * class in its own class loader. Each of three factories must build every object with its
 * arguments in the expected fields. Each must also switch three statement kinds to Alternate
 * classes when the connection's statementMode is 1. The legacy factory must hand out legacy
 * wrappers.
 */
package com.wm.driver.jdbc.oraclebase;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbcx.oraclebase.*;
import com.wm.jdbc.oracle.OracleImplConnection;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.SQLException;

import org.junit.jupiter.api.Test;

class ClassFactoryTest {

	@Test
	void propertySelectsTheFactoryWhoseConnectionHoldsTheImplConnection() throws Exception {
		// Without the property, the already loaded DriverSupport holds the reflective finalizer
		// factory.
		assertEquals(ReflectiveFinalizerClassFactory.class, DriverSupport.classCreator.getClass());
		BaseConnection c = DriverSupport.createConnection("Oracle");
		assertInstanceOf(OracleImplConnection.class, c.implConnection);
		assertEquals("Oracle", c.driverClassification);

		// Location of the compiled classes, so the fresh loader can load DriverSupport and the
		// classes it needs from the same place.
		URL classes = DriverSupport.class.getProtectionDomain().getCodeSource().getLocation();
		System.setProperty("DDTEK.includeFinalizers", "false");
		// With the platform loader as parent, DriverSupport is not found through the test's
		// loader. It is loaded and initialised again and reads the property as false.
		try (URLClassLoader fresh = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader())) {
			Class<?> support = fresh.loadClass(DriverSupport.class.getName());
			// Names are compared because classes from the fresh loader differ from the test's
			// copies of the same classes.
			assertEquals(ReflectiveClassFactory.class.getName(), support.getField("classCreator").get(null).getClass().getName());
			// Reflection is needed because the fresh types cannot be cast to the test's types.
			Object connection = support.getMethod("createConnection", String.class).invoke(null, "Oracle");
			Object impl = connection.getClass().getField("implConnection").get(connection);
			assertEquals(OracleImplConnection.class.getName(), impl.getClass().getName());
		} finally {
			// Cleared so that later tests and loads see the default again.
			System.clearProperty("DDTEK.includeFinalizers");
		}
	}

	@Test
	void everyFactoryBuildsEachObjectWithItsArguments() throws SQLException {
		// The same assertions run for each factory, so all three must agree object for object.
		for (BaseClassCreator creator : new BaseClassCreator[] { new DirectClassFactory(), new ReflectiveClassFactory(), new ReflectiveFinalizerClassFactory() }) {
			BaseConnection c = creator.createConnection();
			assertEquals(BaseConnection.class, c.getClass());
			XADataSourceImpl ds = new XADataSourceImpl();
			assertSame(ds, creator.createXAConnection(ds, c).dataSource);
			SqlStatement sql = creator.createSqlStatement(c, "select 1 from dual", 1004, 1008, 2);
			assertEquals("select 1 from dual", sql.sql);
			File dispatcher = new File();
			// The File passed in is expected back as the result set's messageDispatcher.
			assertSame(dispatcher, creator.createResultSet(sql, dispatcher).messageDispatcher);
			assertSame(c, creator.createConnectionAdapter(c).parent);
			assertSame(c, creator.createDatabaseMetaData(c, new DatabaseProperties()).connection);
			LogicalConnectionSource source = new LogicalConnectionSource();
			assertSame(source, creator.createLogicalConnection(source).source);
			String[] columns = { "ID" };
			ParameterizedStatementImpl ps = creator.createParameterizedStatement(c, "x", 1003, 1007, 1, true, null, columns);
			assertEquals(ParameterizedStatementImpl.class, ps.getClass());
			assertSame(columns, ps.columnNames);
			assertSame(ps, creator.createParameterizedStatementHelper(ps, dispatcher).statement);
			StatementImpl st = creator.createStatement(c, 1003, 1007, 1);
			assertEquals(StatementImpl.class, st.getClass());
			assertSame(c, st.connection);
			PrepareProperties props = new PrepareProperties();
			PreparedStatementImpl prepared = creator.createPreparedStatement(st, null, props);
			assertEquals(PreparedStatementImpl.class, prepared.getClass());
			assertSame(props, prepared.prepareProperties);
			// The derived form wraps the given messages and must still raise exceptions with code
			// 6009.
			ErrorMessages errors = creator.createDerivedErrorMessages(new BaseMessages("com.wm.jdbc.oracle.OracleLocalMessages"), true);
			assertEquals(6009, errors.createException(6009).getErrorCode());
			assertNotNull(creator.createErrorMessages("en").parent);
			assertSame(errors, creator.createObjectWrapper("v", errors).messages);
			// The pooled connection, its wrapper and the statement wrappers form a chain in which
			// each keeps the object it was built from.
			BasePooledConnection pooled = creator.createPooledConnection(c);
			assertSame(c, pooled.physicalConnection);
			BaseConnectionWrapper bcw = creator.createConnectionWrapper(pooled, errors);
			assertSame(pooled, bcw.pooledConnection);
			assertSame(bcw, creator.createCallableStatementWrapper(bcw, null).connection);
			assertSame(bcw, creator.createDatabaseMetaDataWrapper(null, bcw).connection);
			assertSame(bcw, creator.createPreparedStatementWrapper(bcw, null).connection);
			StatementWrapper sw = creator.createStatementWrapper(bcw, null);
			assertEquals(StatementWrapper.class, sw.getClass());
			assertSame(bcw, sw.connection);
			assertSame(sw, creator.createResultSetWrapper(sw, null, bcw).statement);
			assertSame(bcw, creator.createStandaloneResultSetWrapper(null, bcw).connection);

			// Set after st was built, yet createPreparedStatement(st, ...) turns Alternate too, so
			// the choice is expected to follow the connection's current mode.
			c.statementMode = 1;
			assertEquals(AlternateStatement.class, creator.createStatement(c, 1003, 1007, 1).getClass());
			assertEquals(AlternatePreparedStatement.class, creator.createPreparedStatement(st, null, props).getClass());
			assertEquals(AlternateParameterizedStatement.class, creator.createParameterizedStatement(c, "x", 1003, 1007, 1, false, null, null).getClass());
		}
	}

	@Test
	void legacyFactoryHandsOutLegacyWrappers() throws SQLException {
		// Null arguments are accepted, and each of the four wrapper methods returns a legacy
		// subclass.
		BaseClassCreator legacy = new LegacyClassFactory();
		assertInstanceOf(LegacyMetaDataWrapper.class, legacy.createDatabaseMetaDataWrapper(null, null));
		assertInstanceOf(LegacyResultSetWrapper.class, legacy.createResultSetWrapper(null, null, null));
		assertInstanceOf(LegacyResultSetWrapper.class, legacy.createStandaloneResultSetWrapper(null, null));
		assertInstanceOf(LegacyStatementWrapper.class, legacy.createStatementWrapper(null, null));
	}
}
