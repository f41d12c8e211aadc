/*
 * Subclasses StatementImpl with no added behaviour; its constructors only forward to the parent.
 */
package com.wm.jdbc.db2base;

import java.sql.SQLException;

/**
 * The statement used when the connection's statementMode is not 0.
 */
public class AltStatementImpl extends StatementImpl
{
    private static String footprint = "$Revision: #1 $";

    public AltStatementImpl()
    {
    }

    public AltStatementImpl(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException
    {
        // All four arguments reach StatementImpl unchanged.
        super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
