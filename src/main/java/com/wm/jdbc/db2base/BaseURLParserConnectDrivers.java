/*
 * Copies the given properties, then reads host and port from the URL text before the first
 * semicolon and property pairs from the text after it, each pair overriding a copied value.
 */
package com.wm.jdbc.db2base;

import java.sql.SQLException;
import java.util.Properties;

/**
 * The URL parser of drivers that have none of their own: prefix host:port[;property=value]...
 * Properties of the URL win over those handed to the driver.
 */
public class BaseURLParserConnectDrivers extends BaseURLParser
{
    private static String footprint = "$Revision: #1 $";

    public Properties parse(String url, String prefix, Properties info, DriverMessages messages) throws SQLException
    {
        Properties properties = new Properties();
        if (info != null)
            properties.putAll(info);
        String[] parts = url.substring(prefix.length()).split(";");
        // The last colon splits host from port, so a host holding colons keeps them; a colon at
        // index 0 means an empty host and is rejected.
        int colon = parts[0].lastIndexOf(':');
        if (colon <= 0)
            throw messages.createException(6201, new String[] { url, "host:port expected" });
        properties.setProperty("serverName", parts[0].substring(0, colon));
        try
        {
            int port = Integer.parseInt(parts[0].substring(colon + 1));
            // Only ports 1 to 65535 pass; an out-of-range port is thrown as NumberFormatException
            // so it gets the same "bad port" message as unreadable text.
            if (port <= 0 || port > 65535)
                throw new NumberFormatException();
            // Writing back the parsed int normalises the text, so "050000" is stored as "50000".
            properties.setProperty("portNumber", Integer.toString(port));
        }
        catch (NumberFormatException e)
        {
            throw messages.createException(6201, new String[] { url, "bad port" });
        }
        for (int i = 1; i < parts.length; i++)
        {
            int equals = parts[i].indexOf('=');
            if (equals <= 0)
            {
                // Empty segments, such as after a trailing semicolon, are skipped; a segment with
                // no '=' or starting with '=' fails.
                if (parts[i].isEmpty())
                    continue;
                throw messages.createException(6201, new String[] { url, "property=value expected" });
            }
            // Key and value are trimmed, and a key repeated later in the URL wins.
            properties.setProperty(parts[i].substring(0, equals).trim(), parts[i].substring(equals + 1).trim());
        }
        return properties;
    }
}
