package com.wm.dd.jdbcx.sqlserverbase;

/**
 * The data source an XA connection comes from.
 */
public class PooledConnectionSource
{
    private static String footprint = "$Revision: #1 $";
}
