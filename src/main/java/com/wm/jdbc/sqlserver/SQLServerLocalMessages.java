/*
 * Final subclass of BaseLocalMessages that adds only a no-argument constructor.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseLocalMessages;

public final class SQLServerLocalMessages
extends BaseLocalMessages
{
    private static String footprint = "$Revision: #3 $";

    public SQLServerLocalMessages()
    {
    }
}
