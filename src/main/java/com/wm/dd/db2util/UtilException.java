package com.wm.dd.db2util;

/**
 * A failure of the driver's utilities, known by its message id.
 */
public class UtilException extends Exception
{
    private static String footprint = "$Revision: #1 $";

    public final int id;

    public UtilException(int id, String message)
    {
        super(message);
        this.id = id;
    }
}
