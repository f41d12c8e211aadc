package com.wm.jdbc.db2base;

/**
 * The result whose columns a ResultSetMetaDataImpl describes.
 */
public class ResultSetSource
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Each column's name, JDBC type, type name, precision, scale and whether it takes NULL.
     */
    public String[] names;
    public int[] types;
    public String[] typeNames;
    public int[] precisions;
    public int[] scales;
    public boolean[] nullables;
}
