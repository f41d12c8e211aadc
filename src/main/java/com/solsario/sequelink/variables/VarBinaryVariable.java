/*
 * Holds the bytes themselves, with null for SQL NULL, and sends them as a binary (wire type 5).
 * addOne builds an empty variable with the same size and kind for the next row.
 */
package com.solsario.sequelink.variables;

import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.IOException;
import java.sql.SQLException;

/**
 * A variable of VARBINARY, at most size bytes; data is null for SQL NULL.
 */
public class VarBinaryVariable extends Variable
{
	/**
	 * Stored as given by setObject and returned as is by getObject, not copied.
	 */
	public byte[] data;

	public VarBinaryVariable(int position, int size)
	{
		super(position);
		this.size = size;
		precision = size;
		sspType = 5;
		defaultServiceType = -3;
		serviceType = defaultServiceType;
	}

	public Variable addOne() throws SQLException
	{
		next = new VarBinaryVariable(position, size);
		next.setKind(kind);
		return next;
	}

	public boolean isNull()
	{
		return data == null;
	}

	public void setNull()
	{
		data = null;
		isSet = true;
	}

	public Object getObject() throws SQLException
	{
		return data;
	}

	/**
	 * The bytes as hexadecimal digits, two to a byte.
	 */
	public String getString() throws SQLException
	{
		if (data == null)
			return null;
		StringBuilder text = new StringBuilder(data.length * 2);
		for (byte b : data)
			text.append(Character.forDigit(b >> 4 & 15, 16)).append(Character.forDigit(b & 15, 16));
		return text.toString();
	}

	public void setObject(Object object, int jdbcType) throws SQLException
	{
		// null is taken as SQL NULL; any class other than byte[] raises message 7411.
		if (object != null && !(object instanceof byte[]))
			throw invalidConversion(object);
		data = (byte[]) object;
		isSet = true;
	}

	public void readFromStream(SspInputStream in) throws IOException
	{
		// The bytes come back as long as sent, not padded to size.
		data = in.readSSPBinaryType();
	}

	public void writeToStream(SspOutputStream out) throws IOException
	{
		out.writeSSPBinary(data);
	}
}
