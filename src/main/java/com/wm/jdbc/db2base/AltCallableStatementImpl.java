/*
 * Subclasses CallableStatementImpl without adding behaviour; both constructors only forward to the
 * parent, so every call works as in CallableStatementImpl.
 */
package com.wm.jdbc.db2base;

import java.sql.SQLException;

/**
 * The call used when the connection's statementMode is not 0.
 */
public class AltCallableStatementImpl extends CallableStatementImpl
{
    private static String footprint = "$Revision: #1 $";

    /**
     * All state comes from the parent's no-argument constructor.
     */
    public AltCallableStatementImpl()
    {
    }

    public AltCallableStatementImpl(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency,
            int resultSetHoldability, boolean escapeProcessing, ParameterInfo parameterInfo, String[] parameterNames) throws SQLException
            {
        // All eight arguments reach the parent unchanged.
        super(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, escapeProcessing, parameterInfo, parameterNames);
    }
}
