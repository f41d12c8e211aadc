/*
 * A plain record of one column's name, size, format and comment.
 */
package com.wm.jdbc.openedgebase;

public class
ColumnRecord
{
    private static String	footprint = "$Revision: #1 $";

    public String name;
    public Integer size;
    public String format;
    public String comment;
}
