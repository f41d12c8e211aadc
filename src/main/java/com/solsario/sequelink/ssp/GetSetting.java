package com.solsario.sequelink.ssp;

import java.io.IOException;

/**
 * A server setting asked for by its id; getInfo gives the value the server answered.
 */
public abstract class GetSetting
{
	private final int id;
	protected Object info;

	protected GetSetting(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}

	public Object getInfo()
	{
		return info;
	}

	/**
	 * 1 for an integer setting, 2 for a string one.
	 */
	abstract int kind();

	abstract void readValue(SspInputStream in) throws IOException;
}
