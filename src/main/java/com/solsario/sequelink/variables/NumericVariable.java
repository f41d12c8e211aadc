package com.solsario.sequelink.variables;

/**
 * A variable of NUMERIC, a BigDecimal sent as its text.
 */
public class NumericVariable extends ValueVariable
{
	public NumericVariable(int position, int precision, int scale)
	{
		super(position, 11, 2);
		this.precision = precision;
		this.scale = scale;
	}
}
