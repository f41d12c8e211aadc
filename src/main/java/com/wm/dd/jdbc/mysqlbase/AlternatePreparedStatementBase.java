/*
 * A PreparedStatementBase that only forwards its constructors. The four-argument one reaches the
 * parent's init with the last flag set to false.
 */
package com.wm.dd.jdbc.mysqlbase;

public class AlternatePreparedStatementBase extends PreparedStatementBase
{
    private static String footprint = "$Revision: #1 $";

    public AlternatePreparedStatementBase()
    {
    }

    public AlternatePreparedStatementBase(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
