/*
 * Subclass of DriverResultSet with no state of its own; both constructors forward to the parent's.
 */
package com.wm.jdbc.openedgebase;

public class DriverResultSetVariant extends DriverResultSet
{
    private static String footprint = "$Revision: #1 $";

    public DriverResultSetVariant()
    {
    }

    public DriverResultSetVariant(DriverStatement statement, StatementHandle statementHandle, ResultSetDescriptor descriptor)
    {
        super(statement, statementHandle, descriptor);
    }
}
