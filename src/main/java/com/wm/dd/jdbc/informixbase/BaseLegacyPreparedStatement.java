/*
 * A BasePreparedStatement subclass with only constructors; the eight-argument one passes each
 * argument unchanged to the BasePreparedStatement constructor, matching the parameter list of
 * BaseClassCreator.newPreparedStatement.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseLegacyPreparedStatement extends BasePreparedStatement
{
    private static String footprint = "$Revision: #1 $";

    public BaseLegacyPreparedStatement()
    {
    }

    public BaseLegacyPreparedStatement(BaseConnection connection, String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability, boolean useSelectProc, ResultSetDescriptor descriptor, String[] columns)
    {
        super(connection, sql, resultSetType, resultSetConcurrency, resultSetHoldability, useSelectProc, descriptor, columns);
    }
}
