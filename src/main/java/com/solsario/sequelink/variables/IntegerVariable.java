package com.solsario.sequelink.variables;

/**
 * A variable of INTEGER, a FullInt32.
 */
public class IntegerVariable extends ValueVariable
{
	public IntegerVariable(int position)
	{
		super(position, 3, 4);
	}
}
