/*
 * Checked exception with just a message; ByteStore.write throws it after release.
 */
package com.wm.dd.sybaseutil;

public class UtilException extends Exception
{
    private static String footprint = "$Revision: #1 $";

    public UtilException(String message)
    {
        super(message);
    }
}
