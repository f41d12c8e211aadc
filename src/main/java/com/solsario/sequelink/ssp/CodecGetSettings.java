package com.solsario.sequelink.ssp;

import java.io.IOException;

/**
 * GETSETTINGS: the ids and kinds of the settings asked for; the reply gives their values in the
 * same order.
 */
public class CodecGetSettings extends CodecChainedPacket
{
	private final GetSetting[] settings;

	CodecGetSettings(GetSetting[] settings)
	{
		super(Ssp.GETSETTINGS);
		this.settings = settings;
	}

	public void write(SspOutputStream out) throws IOException
	{
		out.writeSSPInt16(settings.length);
		for (GetSetting s : settings)
		{
			out.writeSSPFullInt32(s.getId());
			out.writeSSPInt8(s.kind());
		}
	}

	public void read(SspInputStream in) throws IOException
	{
		for (GetSetting s : settings)
			s.readValue(in);
	}
}
