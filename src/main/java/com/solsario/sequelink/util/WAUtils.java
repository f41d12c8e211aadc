package com.solsario.sequelink.util;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

/**
 * Helpers the client shares.
 */
public class WAUtils
{
	/**
	 * The exception of a batch that failed, with the update counts of the statements that ran.
	 */
	public static SQLException GetBatchUpdateException(String message, String sqlState, int errorCode, int[] updateCounts)
	{
		return new BatchUpdateException(message, sqlState, errorCode, updateCounts);
	}
}
