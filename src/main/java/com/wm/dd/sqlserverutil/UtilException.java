package com.wm.dd.sqlserverutil;

/**
 * A failure below the JDBC layer: reading or writing the connection, or handling buffered data.
 */
public class UtilException extends Exception
{
    private static String footprint = "$Revision: #1 $";

    public UtilException(String message)
    {
        super(message);
    }

    public UtilException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
