/*
 * ParameterHandler subtype with no state or behaviour of its own; both constructors defer to the
 * parent, whose initialize stores the fields.
 */
package com.wm.driver.jdbc.sybasebase;

public class AlternateParameterHandler extends ParameterHandler
{
    private static String footprint = "$Revision: #1 $";

    public AlternateParameterHandler()
    {
    }

    public AlternateParameterHandler(SqlStatementImpl statement, ParameterInfo parameterInfo, DataDescriptor dataDescriptor)
    {
        super(statement, parameterInfo, dataDescriptor);
    }
}
