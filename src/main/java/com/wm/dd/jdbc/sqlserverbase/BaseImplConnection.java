package com.wm.dd.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.sql.Types;

/**
 * The protocol side of a connection, one class per driver. A status of 1 means the connection can
 * no longer be used.
 */
public abstract class BaseImplConnection
{
    private static String footprint = "$Revision: #1 $";

    public int status;
    public ConnectionProperties options;
    public BaseConnection connection;

    public abstract void open(BaseConnection connection, ConnectionProperties properties) throws SQLException;

    public abstract void close() throws SQLException;

    /**
     * The database the connection is in.
     */
    public abstract String getDatabase();

    /**
     * The major version of the server.
     */
    public abstract int getMajorVersion();

    /**
     * A new context for a statement to run its SQL through.
     */
    public abstract StatementContext createStatementContext();

    /**
     * The value object for data of the driver's type id, described by metadata.
     */
    public abstract BaseData createData(int type, ColumnMetadata metadata);

    public BaseData createIntData()
    {
        return new ConstData(connection, Types.INTEGER);
    }

    public BaseData createShortData()
    {
        return new ConstData(connection, Types.SMALLINT);
    }

    public BaseData createStringData()
    {
        return new ConstData(connection, Types.VARCHAR);
    }

    public BaseData createBooleanData()
    {
        return new ConstData(connection, Types.BIT);
    }

    public BaseData createCharacterStreamData()
    {
        return new ConstData(connection, Types.LONGVARCHAR);
    }

    public BaseData createBinaryStreamData()
    {
        return new ConstData(connection, Types.LONGVARBINARY);
    }
}
