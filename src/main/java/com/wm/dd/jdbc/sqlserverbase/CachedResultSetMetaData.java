package com.wm.dd.jdbc.sqlserverbase;

/**
 * Metadata of a result set, kept for reuse.
 */
public class CachedResultSetMetaData
{
    private static String footprint = "$Revision: #1 $";
}
