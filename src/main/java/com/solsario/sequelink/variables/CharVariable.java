package com.solsario.sequelink.variables;

/**
 * A variable of CHAR, a text of at most size characters.
 */
public class CharVariable extends ValueVariable
{
	public CharVariable(int position, int size)
	{
		super(position, 4, 1);
		this.size = size;
		precision = size;
	}
}
