/*
 * SqlStatementImpl subtype that adds nothing; its four-argument constructor forwards to the
 * parent, which calls initialize with reflective set to false.
 */
package com.wm.driver.jdbc.sybasebase;

public class AlternateSqlStatementImpl extends SqlStatementImpl
{
    private static String footprint = "$Revision: #1 $";

    public AlternateSqlStatementImpl()
    {
    }

    public AlternateSqlStatementImpl(BaseConnection connection, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
    {
        super(connection, resultSetType, resultSetConcurrency, resultSetHoldability);
    }
}
