/*
 * Couples a value of any type with the ErrorMessages kept beside it. Initialize stores both as
 * given, whether called from the constructor or later.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseValueWrapper
{
    private static String footprint = "$Revision: #1 $";

    public Object value;
    public ErrorMessages messages;

    public BaseValueWrapper()
    {
    }

    public BaseValueWrapper(Object value, ErrorMessages messages)
    {
        initialize(value, messages);
    }

    public void initialize(Object value, ErrorMessages messages)
    {
        this.value = value;
        this.messages = messages;
    }
}
