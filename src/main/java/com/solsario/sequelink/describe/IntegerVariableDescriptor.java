package com.solsario.sequelink.describe;

/**
 * A describe variable holding an Integer.
 */
public class IntegerVariableDescriptor extends VariableDescriptor
{
	public IntegerVariableDescriptor(int position)
	{
		super(position, 1, 4);
	}
}
