package com.solsario.sequelink.variables;

/**
 * A variable of VARCHAR, a text of at most size characters.
 */
public class VarCharVariable extends ValueVariable
{
	public VarCharVariable(int position, int size)
	{
		super(position, 4, 12);
		this.size = size;
		precision = size;
	}
}
