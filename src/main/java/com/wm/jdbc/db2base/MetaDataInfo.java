package com.wm.jdbc.db2base;

/**
 * Properties of the database that the metadata reports beside the server's own.
 */
public class MetaDataInfo
{
    private static String footprint = "$Revision: #1 $";

    public String productName;
    public String productVersion;
    public String userName;
    public String url;
}
