package com.wm.jdbc.db2.drda;

/**
 * A request that opens or fetches from a cursor: its LOB values are read inline rather than by
 * locator.
 */
public class DrdaCursor extends DrdaRequest
{
    private static String footprint = "$Revision: #1 $";

    public DrdaCursor(DrdaConnection connection)
    {
        super(connection);
    }
}
