package com.wm.jdbc.db2base;

/**
 * The result whose columns a ResultSetMetaDataImpl describes.
 */
public class ResultSetSource
{
    private static String footprint = "$Revision: #1 $";
}
