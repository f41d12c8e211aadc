package com.solsario.sequelink.variables;

/**
 * A variable of DOUBLE and FLOAT.
 */
public class DoubleVariable extends ValueVariable
{
	public DoubleVariable(int position)
	{
		super(position, 7, 8);
	}
}
