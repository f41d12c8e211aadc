/*
 * Bundles a pooled connection with the ErrorMessages used for it. The statement, prepared
 * statement and result set wrappers in this package hold one of these in their context field.
 */
package com.wm.dd.jdbcx.informixbase;

import com.wm.dd.jdbc.informixbase.ErrorMessages;

public class SqlContext
{
    private static String footprint = "$Revision: #1 $";

    public PooledConnectionImpl pooledConnection;
    public ErrorMessages messages;

    public SqlContext()
    {
    }

    public SqlContext(PooledConnectionImpl pooledConnection, ErrorMessages messages)
    {
        initialize(pooledConnection, messages);
    }

    /**
     * Replaces both fields on every call.
     */
    public void initialize(PooledConnectionImpl pooledConnection, ErrorMessages messages)
    {
        this.pooledConnection = pooledConnection;
        this.messages = messages;
    }
}
