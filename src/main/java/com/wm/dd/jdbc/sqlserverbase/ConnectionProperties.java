package com.wm.dd.jdbc.sqlserverbase;

import java.util.Properties;

/**
 * The properties of a connection, from its URL and from the properties handed to the driver.
 */
public class ConnectionProperties extends Properties
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Whether nvarchar(max) columns are described as long character data.
     */
    public boolean useLongVarchar()
    {
        return Boolean.parseBoolean(getProperty("useLongVarchar", "false"));
    }

    /**
     * 0 drops the ";number" suffix from procedure names in metadata; 1 keeps it.
     */
    public int getProcedureNameMode()
    {
        return Integer.parseInt(getProperty("procedureNameMode", "0"));
    }
}
