package com.solsario.sequelink.variables;

/**
 * A variable of TINYINT (and BIT), an Int8.
 */
public class TinyIntVariable extends ValueVariable
{
	public TinyIntVariable(int position)
	{
		super(position, 1, -6);
	}
}
