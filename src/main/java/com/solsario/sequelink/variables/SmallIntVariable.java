package com.solsario.sequelink.variables;

/**
 * A variable of SMALLINT, an Int16.
 */
public class SmallIntVariable extends ValueVariable
{
	public SmallIntVariable(int position)
	{
		super(position, 2, 5);
	}
}
