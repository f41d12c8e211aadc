/*
 * Pairs a LOB object with a DriverMessages. The two-argument constructor calls init, so a blank
 * instance can be filled later by init alone.
 */
package com.wm.jdbc.db2base;

/**
 * Serves the data of a LOB value.
 */
public class LobHelper
{
    private static String footprint = "$Revision: #1 $";

    public Object lob;
    public DriverMessages messages;

    public LobHelper()
    {
    }

    public LobHelper(Object lob, DriverMessages messages)
    {
        init(lob, messages);
    }

    public void init(Object lob, DriverMessages messages)
    {
        this.lob = lob;
        this.messages = messages;
    }
}
