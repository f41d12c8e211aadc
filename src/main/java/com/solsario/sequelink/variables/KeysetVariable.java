package com.solsario.sequelink.variables;

import java.sql.SQLException;

/**
 * The key of a row of a keyset cursor: size bytes the server identifies the row by.
 */
public class KeysetVariable extends VarBinaryVariable
{
	public KeysetVariable(int position, int size)
	{
		super(position, size);
		defaultServiceType = -10005;
		serviceType = defaultServiceType;
	}

	public Variable addOne() throws SQLException
	{
		next = new KeysetVariable(position, size);
		next.setKind(kind);
		return next;
	}
}
