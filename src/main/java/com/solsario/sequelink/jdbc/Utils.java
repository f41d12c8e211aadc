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

	public static int GetBuildId()
	{
		return 0;
	}

	/**
	 * The server's isolation level (1 read uncommitted, 2 read committed, 4 repeatable read,
	 * 8 serializable) as the Connection constant, which has the same values; TRANSACTION_NONE for
	 * any other.
	 */
	public static int NativeToJdbcTxnIsolation(int isolation)
	{
		switch (isolation)
		{
		case 1:
		case 2:
		case 4:
		case 8:
			return isolation;
		default:
			return java.sql.Connection.TRANSACTION_NONE;
		}
	}
}
