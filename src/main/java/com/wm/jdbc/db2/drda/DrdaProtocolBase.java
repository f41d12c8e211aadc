package com.wm.jdbc.db2.drda;

/**
 * What a sender of requests knows of its connection.
 */
public class DrdaProtocolBase
{
    private static String footprint = "$Revision: #1 $";

    public DrdaConnection protocolHandler;

    public DrdaProtocolBase(DrdaConnection protocolHandler)
    {
        this.protocolHandler = protocolHandler;
    }
}
