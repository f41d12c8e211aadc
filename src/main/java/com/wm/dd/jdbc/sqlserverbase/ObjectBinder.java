/*
 * Pairs one value with the ErrorHandler used to report on it. An instance can be built empty and
 * filled later through init.
 */
package com.wm.dd.jdbc.sqlserverbase;

public class ObjectBinder
{
    private static String footprint = "$Revision: #1 $";

    public Object value;
    public ErrorHandler errorHandler;

    /**
     * Both fields stay null until init is called.
     */
    public ObjectBinder()
    {
    }

    public ObjectBinder(Object value, ErrorHandler errorHandler)
    {
        init(value, errorHandler);
    }

    /**
     * The two-argument constructor calls this same method.
     */
    public void init(Object value, ErrorHandler errorHandler)
    {
        this.value = value;
        this.errorHandler = errorHandler;
    }
}
