/*
 * Ties a statement to its parameter description and data descriptor. The three-argument
 * constructor stores all three through initialize, so an instance made with no arguments has null
 * fields until initialize is called. AlternateParameterHandler relies on this constructor and adds
 * nothing to it.
 */
package com.wm.driver.jdbc.sybasebase;

public class ParameterHandler
{
    private static String footprint = "$Revision: #1 $";

    public SqlStatementImpl statement;
    public ParameterInfo parameterInfo;
    public DataDescriptor dataDescriptor;

    public ParameterHandler()
    {
    }

    public ParameterHandler(SqlStatementImpl statement, ParameterInfo parameterInfo, DataDescriptor dataDescriptor)
    {
        initialize(statement, parameterInfo, dataDescriptor);
    }

    public void initialize(SqlStatementImpl statement, ParameterInfo parameterInfo, DataDescriptor dataDescriptor)
    {
        this.statement = statement;
        this.parameterInfo = parameterInfo;
        this.dataDescriptor = dataDescriptor;
    }
}
