package com.wm.dd.jdbc.db2;

import com.wm.dd.db2util.IUtilCacheableArgs;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;

import java.sql.SQLException;

/**
 * The connection a request of a statement runs on, as the connection's cache hands it out.
 */
public class Db2Connection implements Db2Handle, IUtilCacheableArgs
{
    private static String footprint = "$Revision: #1 $";

    public final DrdaRequest request;
    public final DrdaConnection connection;

    public Db2Connection(DrdaRequest request, DrdaConnection connection) throws SQLException
    {
        this.request = request;
        this.connection = connection;
    }

    public Object getConnection() throws SQLException
    {
        return this;
    }
}
