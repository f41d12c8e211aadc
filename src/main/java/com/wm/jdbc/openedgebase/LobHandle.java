/*
 * Holds the source of a large object's data, which is null until init or the one-argument
 * constructor sets it.
 */
package com.wm.jdbc.openedgebase;

public class LobHandle
{
    private static String footprint = "$Revision: #1 $";

    public LobSource source;

    public LobHandle()
    {
    }

    public LobHandle(LobSource source)
    {
        init(source);
    }

    public void init(LobSource source)
    {
        this.source = source;
    }
}
