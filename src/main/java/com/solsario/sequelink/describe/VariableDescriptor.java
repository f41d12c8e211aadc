package com.solsario.sequelink.describe;

/**
 * A describe variable: where the server puts one item of a column's description (position), of
 * which kind (1 integer, 2 string) and how long at most; getInfo gives the item once described.
 */
public abstract class VariableDescriptor
{
	private final int position;
	private final int kind;
	private final int maxLength;
	protected Object info;

	protected VariableDescriptor(int position, int kind, int maxLength)
	{
		this.position = position;
		this.kind = kind;
		this.maxLength = maxLength;
	}

	public int getPosition()
	{
		return position;
	}

	public int getKind()
	{
		return kind;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	public Object getInfo()
	{
		return info;
	}

	public void setInfo(Object info)
	{
		this.info = info;
	}
}
