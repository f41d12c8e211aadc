package com.solsario.sequelink.ssp;

import java.io.IOException;

/**
 * A setting whose value is an Integer.
 */
public class IntegerGetSetting extends GetSetting
{
	public IntegerGetSetting(int id)
	{
		super(id);
	}

	int kind()
	{
		return 1;
	}

	void readValue(SspInputStream in) throws IOException
	{
		info = Integer.valueOf(in.readSSPFullInt32());
	}
}
