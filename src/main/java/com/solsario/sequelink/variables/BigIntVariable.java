package com.solsario.sequelink.variables;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A variable of BIGINT, sent as the text of its number and given as a Long.
 */
public class BigIntVariable extends ValueVariable
{
	public BigIntVariable(int position, int size)
	{
		super(position, 11, -5);
		this.size = size;
	}

	public Object getObject() throws SQLException
	{
		return value == null ? null : ((BigDecimal) value).longValue();
	}
}
