package com.solsario.sequelink.jdbc;

/**
 * The version of the driver.
 */
public class Utils
{
	public static int GetMajorVersion()
	{
		return 1;
	}

	public static int GetMinorVersion()
	{
		return 0;
	}
}
