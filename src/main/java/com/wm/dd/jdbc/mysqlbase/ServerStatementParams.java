package com.wm.dd.jdbc.mysqlbase;

/**
 * Parameters of a statement prepared on the server.
 */
public class ServerStatementParams
{
    private static String footprint = "$Revision: #1 $";
}
