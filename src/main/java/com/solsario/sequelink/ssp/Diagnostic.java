package com.solsario.sequelink.ssp;

import java.sql.SQLException;

/**
 * An error or warning the server reported for a request.
 */
public class Diagnostic
{
	public final int code;
	public final String sqlState;
	public final String message;

	public Diagnostic(int code, String sqlState, String message)
	{
		this.code = code;
		this.sqlState = sqlState;
		this.message = message;
	}

	/**
	 * The exception of an error the client itself finds.
	 */
	public static SQLException ClientCoreError(int id)
	{
		return Message.Gen.getSqlException(id);
	}
}
