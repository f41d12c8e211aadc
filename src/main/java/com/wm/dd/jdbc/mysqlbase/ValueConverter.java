/*
 * Pairs a value of any type with the ExceptionMessages stored beside it. Init sets both, from the
 * constructor or later.
 */
package com.wm.dd.jdbc.mysqlbase;

public class ValueConverter
{
    private static String footprint = "$Revision: #1 $";

    public Object value;
    public ExceptionMessages messages;

    public ValueConverter()
    {
    }

    public ValueConverter(Object value, ExceptionMessages messages)
    {
        init(value, messages);
    }

    public void init(Object value, ExceptionMessages messages)
    {
        this.value = value;
        this.messages = messages;
    }
}
