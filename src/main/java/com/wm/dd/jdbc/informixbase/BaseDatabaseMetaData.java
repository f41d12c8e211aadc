/*
 * Holds the connection and MetaDataParams a metadata object works from; both stay null after the
 * no-argument constructor until initialize sets them, which the two-argument constructor also
 * calls.
 */
package com.wm.dd.jdbc.informixbase;

public class BaseDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public MetaDataParams params;

    public BaseDatabaseMetaData()
    {
    }

    public BaseDatabaseMetaData(BaseConnection connection, MetaDataParams params)
    {
        initialize(connection, params);
    }

    public void initialize(BaseConnection connection, MetaDataParams params)
    {
        this.connection = connection;
        this.params = params;
    }
}
