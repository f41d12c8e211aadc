/*
 * Wraps the ResultSetDescriptor that describes the columns. Init stores it, whether called from
 * the constructor or later.
 */
package com.wm.dd.jdbc.mysqlbase;

public class ColumnDefinitions
{
    private static String footprint = "$Revision: #1 $";

    public ResultSetDescriptor descriptor;

    public ColumnDefinitions()
    {
    }

    public ColumnDefinitions(ResultSetDescriptor descriptor)
    {
        init(descriptor);
    }

    public void init(ResultSetDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }
}
