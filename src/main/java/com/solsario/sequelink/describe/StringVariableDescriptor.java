package com.solsario.sequelink.describe;

/**
 * A describe variable holding a String of at most maxLength characters.
 */
public class StringVariableDescriptor extends VariableDescriptor
{
	public StringVariableDescriptor(int position, int maxLength)
	{
		super(position, 2, maxLength);
	}
}
