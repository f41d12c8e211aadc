package com.solsario.sequelink.variables;

/**
 * A variable of REAL.
 */
public class RealVariable extends ValueVariable
{
	public RealVariable(int position)
	{
		super(position, 6, 7);
	}
}
