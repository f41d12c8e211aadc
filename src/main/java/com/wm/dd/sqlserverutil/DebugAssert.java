package com.wm.dd.sqlserverutil;

/**
 * Checks a condition the code relies on.
 */
public final class DebugAssert
{
    private static String footprint = "$Revision: #1 $";

    public static void check(String message, boolean condition)
    {
        if (!condition)
            throw new IllegalStateException(message);
    }
}
