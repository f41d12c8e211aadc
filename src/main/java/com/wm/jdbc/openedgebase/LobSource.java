package com.wm.jdbc.openedgebase;

/**
 * Where the data of a large object comes from.
 */
public class LobSource
{
    private static String footprint = "$Revision: #1 $";
}
