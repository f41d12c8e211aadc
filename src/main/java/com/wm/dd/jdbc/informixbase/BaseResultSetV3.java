/*
 * Adds nothing to BaseResultSetImpl, and its constructors only forward to the parent's. All three
 * fields are therefore set by the inherited initialize.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseResultSetV3 extends BaseResultSetImpl
{
    private static String footprint = "$Revision: #1 $";

    public BaseResultSetV3()
    {
    }

    public BaseResultSetV3(BaseStatementWithResults statement, ResultSetDescriptor descriptor, ResultSetOptions options)
    {
        super(statement, descriptor, options);
    }
}
