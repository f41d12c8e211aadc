package com.wm.jdbc.openedgebase;

/**
 * Settings handed to the database metadata.
 */
public class MetaDataInfo
{
    private static String footprint = "$Revision: #1 $";
}
