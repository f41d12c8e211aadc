package com.wm.driver.jdbc.sybasebase;

/**
 * Settings handed to the database metadata.
 */
public class MetaDataInfo
{
    private static String footprint = "$Revision: #1 $";
}
