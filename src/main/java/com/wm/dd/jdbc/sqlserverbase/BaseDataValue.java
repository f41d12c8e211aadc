package com.wm.dd.jdbc.sqlserverbase;

/**
 * The description of a column of a result: its name and JDBC type.
 */
public abstract class BaseDataValue
{
    private static String footprint = "$Revision: #1 $";

    public abstract String getStringValue();

    public abstract int getJdbcType();
}
