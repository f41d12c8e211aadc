package com.wm.dd.jdbc.db2;

import com.wm.jdbc.db2.drda.DrdaConnection;

/**
 * The security of a connection's log-on: the user and password of the connection properties,
 * sent as the server's security mechanism asks (user and password, SECMEC 3).
 */
public class SqlAuthManager
{
    private static String footprint = "$Revision: #1 $";

    public static final int USER_PASSWORD = 3;

    private final DrdaConnection drdaConnection;
    private final DB2ImplConnection implConnection;
    public int securityMechanism = USER_PASSWORD;

    public SqlAuthManager(DrdaConnection drdaConnection, DB2ImplConnection implConnection)
    {
        this.drdaConnection = drdaConnection;
        this.implConnection = implConnection;
    }
}
