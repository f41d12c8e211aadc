package com.wm.jdbc.sqlserver;

/**
 * What a message is sent for; messages that need nothing of it are sent with none.
 */
public class RequestContext
{
    private static String footprint = "$Revision: #1 $";
}
