/*
 * Keeps the statement, result descriptor and options of a result set in public fields. The
 * three-argument constructor routes through initialize, so subclasses such as BaseResultSetV3 get
 * the same assignment by calling super.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseResultSetImpl
{
    private static String footprint = "$Revision: #1 $";

    public BaseStatementWithResults statement;
    public ResultSetDescriptor descriptor;
    public ResultSetOptions options;

    public BaseResultSetImpl()
    {
    }

    public BaseResultSetImpl(BaseStatementWithResults statement, ResultSetDescriptor descriptor, ResultSetOptions options)
    {
        initialize(statement, descriptor, options);
    }

    public void initialize(BaseStatementWithResults statement, ResultSetDescriptor descriptor, ResultSetOptions options)
    {
        this.statement = statement;
        this.descriptor = descriptor;
        this.options = options;
    }
}
