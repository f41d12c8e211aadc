package com.solsario.sequelink.ssp;

import java.io.IOException;

/**
 * A setting whose value is a String.
 */
public class StringGetSetting extends GetSetting
{
	public StringGetSetting(int id)
	{
		super(id);
	}

	int kind()
	{
		return 2;
	}

	void readValue(SspInputStream in) throws IOException
	{
		info = in.readSSPString();
	}
}
