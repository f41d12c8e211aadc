package com.solsario.sequelink.ssp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Attributes by id: the server's in its handshake, the client's in its logon. An encrypted one
 * (credentials) travels with each byte of its UTF-8 text XORed with 0x5A, which the server undoes.
 */
public class AttribList
{
	static final int KEY = 0x5A;

	private final List<Object[]> attributes = new ArrayList<Object[]>();

	public void addString(int id, String value)
	{
		attributes.add(new Object[] { id, value, Boolean.FALSE });
	}

	public void addStringEncrypted(int id, String value)
	{
		attributes.add(new Object[] { id, value, Boolean.TRUE });
	}

	/**
	 * Whether the list holds the attribute id with that value.
	 */
	public boolean checkPair(int id, String value)
	{
		for (Object[] a : attributes)
		{
			if (((Integer) a[0]).intValue() == id && value.equals(a[1]))
				return true;
		}
		return false;
	}

	public void write(SspOutputStream out) throws IOException
	{
		out.writeSSPInt16(attributes.size());
		for (Object[] a : attributes)
		{
			boolean encrypted = ((Boolean) a[2]).booleanValue();
			byte[] value = ((String) a[1]).getBytes(StandardCharsets.UTF_8);
			if (encrypted)
			{
				for (int i = 0; i < value.length; i++)
					value[i] ^= KEY;
			}
			out.writeSSPFullInt32(((Integer) a[0]).intValue());
			out.writeSSPInt8(encrypted ? 1 : 0);
			out.writeSSPBinary(value);
		}
	}

	public static AttribList read(SspInputStream in) throws IOException
	{
		AttribList list = new AttribList();
		for (int n = in.readSSPInt16(); n > 0; n--)
		{
			int id = in.readSSPFullInt32();
			boolean encrypted = in.readSSPInt8() != 0;
			byte[] value = in.readSSPBinary();
			if (encrypted)
			{
				for (int i = 0; i < value.length; i++)
					value[i] ^= KEY;
			}
			list.addString(id, new String(value, StandardCharsets.UTF_8));
		}
		return list;
	}
}
