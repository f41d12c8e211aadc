package com.wm.dd.jdbc.sqlserverbase;

public class DriverResultSet
{
    private static String footprint = "$Revision: #1 $";

    public StatementFactory statement;
    public ColumnEncryptionSetting encryption;
    public CachedResultSetMetaData metaData;

    public DriverResultSet()
    {
    }

    public DriverResultSet(StatementFactory statement, ColumnEncryptionSetting encryption, CachedResultSetMetaData metaData)
    {
        init(statement, encryption, metaData);
    }

    public void init(StatementFactory statement, ColumnEncryptionSetting encryption, CachedResultSetMetaData metaData)
    {
        this.statement = statement;
        this.encryption = encryption;
        this.metaData = metaData;
    }
}
