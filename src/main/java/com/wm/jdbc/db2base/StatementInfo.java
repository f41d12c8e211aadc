package com.wm.jdbc.db2base;

/**
 * What a statement knows of its result.
 */
public class StatementInfo extends ResultSetSource
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The rows fetched and not yet read; ended once the server has sent the last.
     */
    public java.util.List<BaseData[]> rows = new java.util.ArrayList<BaseData[]>();
    public boolean ended;
}
