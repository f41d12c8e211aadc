/*
 * Holds the statement and result descriptor that rows are read for. The two-argument constructor
 * stores both through initialize; an empty instance stays null until initialize is called.
 */
package com.wm.driver.jdbc.sybasebase;

public class RowReader
{
    private static String footprint = "$Revision: #1 $";

    public StatementImpl statement;
    public ResultDescriptor descriptor;

    public RowReader()
    {
    }

    public RowReader(StatementImpl statement, ResultDescriptor descriptor)
    {
        initialize(statement, descriptor);
    }

    public void initialize(StatementImpl statement, ResultDescriptor descriptor)
    {
        this.statement = statement;
        this.descriptor = descriptor;
    }
}
