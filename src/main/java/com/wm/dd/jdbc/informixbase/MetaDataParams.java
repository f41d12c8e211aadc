package com.wm.dd.jdbc.informixbase;

/**
 * Settings handed to the database metadata.
 */
public class MetaDataParams
{
    private static String footprint = "$Revision: #1 $";
}
