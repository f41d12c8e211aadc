package com.wm.jdbc.db2base;

import java.sql.SQLException;
import java.util.Properties;

/**
 * Turns a connection URL and the properties handed to the driver into connection properties.
 */
public abstract class BaseURLParser
{
    private static String footprint = "$Revision: #1 $";

    public abstract Properties parse(String url, String prefix, Properties info, DriverMessages messages) throws SQLException;
}
