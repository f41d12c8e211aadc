package com.wm.jdbc.db2.drda;

/**
 * What a request of a connection knows: the connection (its types and converters), the buffer the
 * request is written into, and the settings of the statement it runs for.
 */
public class DrdaProtocol
{
    private static String footprint = "$Revision: #1 $";

    public DrdaConnection connection;
    public DssBuffer dssBuffer;
    public int fetchSize;
    public int resultSetType;
    public int resultSetConcurrency;
    public int holdability;
    /**
     * Whether the parameter descriptor is sent without null indicators.
     */
    public boolean clientCcsidMixedName;
    /**
     * Whether every parameter carries a null indicator, whatever its type.
     */
    public boolean nullIndicatorsEnabled;

    public DrdaProtocol(DrdaConnection connection)
    {
        this.connection = connection;
    }
}
