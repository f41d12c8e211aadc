/*
 * Subclass of DriverPreparedStatement that adds no fields or methods; its constructors only
 * forward to the parent's, so it is built and filled exactly like the parent.
 */
package com.wm.jdbc.openedgebase;

public class DriverPreparedStatementVariant extends DriverPreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    public DriverPreparedStatementVariant()
    {
    }

    public DriverPreparedStatementVariant(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, boolean resultSetHoldability, StatementHandle statementHandle, String[] cursorNames)
    {
        super(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, statementHandle, cursorNames);
    }
}
