/*
 * Holds the LobDescriptor of a CLOB; it stays null after the no-argument constructor until
 * initialize sets it.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseClob
{
    private static String footprint = "$Revision: #1 $";

    public LobDescriptor descriptor;

    public BaseClob()
    {
    }

    public BaseClob(LobDescriptor descriptor)
    {
        initialize(descriptor);
    }

    public void initialize(LobDescriptor descriptor)
    {
        this.descriptor = descriptor;
    }
}
