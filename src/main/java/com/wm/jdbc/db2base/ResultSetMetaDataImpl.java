package com.wm.jdbc.db2base;

/**
 * The description of the columns of a result.
 */
public class ResultSetMetaDataImpl
{
    private static String footprint = "$Revision: #1 $";

    public ResultSetSource source;

    public ResultSetMetaDataImpl()
    {
    }

    public ResultSetMetaDataImpl(ResultSetSource source)
    {
        init(source);
    }

    public void init(ResultSetSource source)
    {
        this.source = source;
    }
}
