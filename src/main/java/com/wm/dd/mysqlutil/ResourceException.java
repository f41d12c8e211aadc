/*
 * A checked exception type with no message or fields of its own.
 */
package com.wm.dd.mysqlutil;

public class ResourceException extends Exception
{
    private static String footprint = "$Revision: #1 $";
}
