package com.solsario.sequelink.variables;

/**
 * A variable of DECIMAL, a BigDecimal sent as its text.
 */
public class DecimalVariable extends ValueVariable
{
	public DecimalVariable(int position, int precision, int scale)
	{
		super(position, 11, 3);
		this.precision = precision;
		this.scale = scale;
	}
}
