/*
 * Parses a SequeLink URL into host, port and connection properties, and opens a
 * SequeLinkConnection with them. DriverManager reaches it through the instance registered when the
 * class loads.
 */
package com.solsario.sequelink.jdbc;

import com.solsario.sequelink.ssp.Message;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The SequeLink driver: loading the class registers it with DriverManager. It accepts the URLs
 * jdbc:wm:sequelink://host:port[;property=value]..., the properties of the URL winning over those
 * handed to it.
 */
public class SequeLinkDriver implements Driver
{
	static final String PREFIX = "jdbc:wm:sequelink://";

	/**
	 * A failed registration is rethrown unchecked, which makes loading the class fail.
	 */
	static
	{
		try
		{
			DriverManager.registerDriver(new SequeLinkDriver());
		}
		catch (SQLException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args)
	{
		System.out.println("SequeLink JDBC driver " + Utils.GetMajorVersion() + "." + Utils.GetMinorVersion());
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		// Returning null rather than throwing lets DriverManager offer the URL to its other
		// drivers.
		if (!acceptsURL(url))
			return null;
		Properties properties = new Properties();
		if (info != null)
			properties.putAll(info);
		String[] parts = url.substring(PREFIX.length()).split(";");
		int colon = parts[0].lastIndexOf(':');
		int port;
		try
		{
			port = Integer.parseInt(parts[0].substring(colon + 1));
		}
		catch (NumberFormatException | StringIndexOutOfBoundsException e)
		{
			throw Message.Gen.getSqlException(7402, new Object[] { url, "host:port expected" });
		}
		// Because this runs after parsing, it also rejects a host-less ":1583" and an all-digit
		// "1583", whose colon of -1 made the parse read the whole text.
		if (colon <= 0)
			throw Message.Gen.getSqlException(7402, new Object[] { url, "host:port expected" });
		for (int i = 1; i < parts.length; i++)
		{
			int equals = parts[i].indexOf('=');
			if (equals <= 0)
			{
				// Empty segments, as from ";;" inside the URL, are skipped.
				if (parts[i].isEmpty())
					continue;
				throw Message.Gen.getSqlException(7402, new Object[] { url, "property=value expected" });
			}
			// Keys and values are trimmed, and a key repeated in the URL keeps its last value.
			properties.setProperty(parts[i].substring(0, equals).trim(), parts[i].substring(equals + 1).trim());
		}
		return new SequeLinkConnection(url, parts[0].substring(0, colon), port, properties);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public int getMajorVersion()
	{
		return Utils.GetMajorVersion();
	}

	public int getMinorVersion()
	{
		return Utils.GetMinorVersion();
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
