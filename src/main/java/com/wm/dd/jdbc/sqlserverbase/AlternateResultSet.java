/*
 * A DriverResultSet subclass that adds no behaviour of its own; both constructors pass straight
 * through to the superclass.
 */
package com.wm.dd.jdbc.sqlserverbase;

public class AlternateResultSet extends DriverResultSet
{
    private static String footprint = "$Revision: #1 $";

    public AlternateResultSet()
    {
    }

    public AlternateResultSet(StatementFactory statement, ColumnEncryptionSetting encryption, CachedResultSetMetaData metaData)
    {
        super(statement, encryption, metaData);
    }
}
