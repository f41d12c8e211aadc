/*
 * Keeps the SqlSource a statement's SQL text comes from; it is set only through initialize.
 */
package com.wm.driver.jdbc.sybasebase;

public class SqlHandler
{
    private static String footprint = "$Revision: #1 $";

    public SqlSource source;

    public SqlHandler()
    {
    }

    public SqlHandler(SqlSource source)
    {
        initialize(source);
    }

    public void initialize(SqlSource source)
    {
        this.source = source;
    }
}
