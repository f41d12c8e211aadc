/*
 * A checked exception that carries only a message; DataBuffer throws it once its storage has been
 * released.
 */
package com.wm.dd.openedgeutil;

public class UtilException extends Exception
{
    private static String footprint = "$Revision: #1 $";

    public UtilException(String message)
    {
        super(message);
    }
}
