/*
 * Keeps an untyped state object together with the exception factory used for messages; both are
 * null until init or the two-argument constructor sets them.
 */
package com.wm.jdbc.openedgebase;

public class StateHolder
{
    private static String footprint = "$Revision: #1 $";

    public Object state;
    public ExceptionFactory messages;

    public StateHolder()
    {
    }

    public StateHolder(Object state, ExceptionFactory messages)
    {
        init(state, messages);
    }

    public void init(Object state, ExceptionFactory messages)
    {
        this.state = state;
        this.messages = messages;
    }
}
