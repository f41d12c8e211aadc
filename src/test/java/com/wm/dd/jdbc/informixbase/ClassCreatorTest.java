/*
 * Checks that the direct and reflective BaseClassCreator build the same objects, each keeping the
 * arguments it was given. Objects from earlier calls feed later ones, so connection, statement,
 * pooled connection and context are linked as the driver links them. Then setting the connection's
 * protocolVersion shows the creators switching to the legacy and V3 classes. A second test checks
 * which wrapper classes the legacy and finalizing creators hand out.
 */
package com.wm.dd.jdbc.informixbase;

import static org.junit.jupiter.api.Assertions.*;

import com.wm.dd.jdbcx.informixbase.*;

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
            ConnectionDescriptor descriptor = new ConnectionDescriptor();
            // assertSame requires the very descriptor passed in, not a copy.
            assertSame(descriptor, creator.newXAConnection(descriptor, c).dataSource);
            // The fifth argument, 2, must come back as resultSetHoldability.
            BaseStatement statement = creator.newStatement(c, "select 1", 1004, 1008, 2);
            assertEquals("select 1", statement.sql);
            assertEquals(2, statement.resultSetHoldability);
            QueryInfo info = new QueryInfo();
            assertSame(info, creator.newResultSet(statement, info).queryInfo);
            // A null connection is accepted and kept as null.
            assertNull(creator.newConnectionWrapper(null).connection);
            assertSame(c, creator.newMetaData(c, new MetaDataParams()).connection);
            LobDescriptor lob = new LobDescriptor();
            assertSame(lob, creator.newClob(lob).descriptor);
            String[] columns = { "id" };
            // With the default protocolVersion, the plain BasePreparedStatement class is built,
            // and the column array is kept by reference.
            BasePreparedStatement ps = creator.newPreparedStatement(c, "x", 1003, 1007, 1, true, null, columns);
            assertEquals(BasePreparedStatement.class, ps.getClass());
            assertSame(columns, ps.columns);
            assertSame(ps, creator.newPreparedStatementWrapper(ps, info).statement);
            BaseStatementWithResults swr = creator.newStatementWithResults(c, 1003, 1007, 1);
            assertEquals(BaseStatementWithResults.class, swr.getClass());
            assertSame(c, swr.connection);
            ResultSetOptions options = new ResultSetOptions();
            BaseResultSetImpl rs = creator.newResultSetImpl(swr, null, options);
            assertEquals(BaseResultSetImpl.class, rs.getClass());
            assertSame(options, rs.options);
            ErrorMessages messages = creator.newMessagesWithFlag(new BaseMessages(), true);
            // The error code asked for, 6009, becomes the code of the SQLException that is built.
            assertEquals(6009, messages.getSqlException(6009).getErrorCode());
            assertNotNull(creator.newMessages(BaseMessages.class.getName()).messageSource);
            assertSame(messages, creator.newValueWrapper("v", messages).messages);
            PooledConnectionImpl pooled = creator.newPooledConnection(c);
            assertSame(c, pooled.connection);
            // Every wrapper built below must keep this same context.
            SqlContext context = creator.newSqlContext(pooled, messages);
            assertSame(pooled, context.pooledConnection);
            assertSame(context, creator.newCallableWrapper(context, null).context);
            assertSame(context, creator.newMetaDataWrapper(null, context).context);
            assertSame(context, creator.newPreparedStatementAdapter(context, null).context);
            StatementWrapper sw = creator.newStatementWrapper(context, null);
            assertSame(context, sw.context);
            assertSame(sw, creator.newResultSetAdapter(sw, null, context).statement);
            assertSame(context, creator.newResultSetWrapper(null, context).context);

            // protocolVersion 3 switches three factory methods to other classes; it is set last so
            // the earlier checks ran with the value newConnection gave.
            c.protocolVersion = 3;
            assertEquals(BaseLegacyPreparedStatement.class, creator.newPreparedStatement(c, "x", 1003, 1007, 1, false, null, null).getClass());
            assertEquals(BaseLegacyStatementWithResults.class, creator.newStatementWithResults(c, 1003, 1007, 1).getClass());
            // swr was built before the switch, yet the result set class follows the connection's
            // setting at the time of this call.
            assertEquals(BaseResultSetV3.class, creator.newResultSetImpl(swr, null, options).getClass());
        }
    }

    @Test
    void finalizingCreatorsHandOutFinalizableWrappers() throws SQLException
    {
        for (BaseClassCreator creator : new BaseClassCreator[] { new LegacyClassCreator(), new FinalizingClassCreator() })
        {
            // Null arguments are accepted, and only the class of the result is checked.
            assertInstanceOf(FinalizableStatementWrapper.class, creator.newStatementWrapper(null, null));
            assertInstanceOf(FinalizableResultSetWrapper.class, creator.newResultSetAdapter(null, null, null));
            assertInstanceOf(FinalizableResultSetWrapper.class, creator.newResultSetWrapper(null, null));
            // The metadata wrapper must be exactly DatabaseMetaDataWrapper, not a finalizable
            // subclass.
            assertEquals(DatabaseMetaDataWrapper.class, creator.newMetaDataWrapper(null, null).getClass());
        }
    }
}
