/*
 * Subclass of DriverStatement that only forwards its constructors to the parent's and adds
 * nothing.
 */
package com.wm.jdbc.openedgebase;

public class DriverStatementVariant extends DriverStatement
{
    private static String footprint = "$Revision: #1 $";

    public DriverStatementVariant()
    {
    }

    public DriverStatementVariant(BaseConnection connection, int resultSetType, int resultSetConcurrency)
    {
        super(connection, resultSetType, resultSetConcurrency);
    }
}
