package com.solsario.sequelink.ctxt;

import java.util.Properties;

/**
 * The logon attributes of a connection, from its properties: user and password, or DBUser and
 * DBPassword for the database's own logon, and databaseName.
 */
public class CtxtAttributes
{
	private final Properties properties;

	public CtxtAttributes(Properties properties)
	{
		this.properties = properties;
	}

	public String getUser()
	{
		return properties.getProperty("user");
	}

	public String getPassword()
	{
		return properties.getProperty("password");
	}

	public String getDBUser()
	{
		return properties.getProperty("DBUser");
	}

	public String getDBPassword()
	{
		return properties.getProperty("DBPassword");
	}

	public String getDatabaseName()
	{
		return properties.getProperty("databaseName");
	}
}
