/*
 * Base of the scalar variables. The constructor fixes the wire type and the default java.sql.Types
 * code. readFromStream, writeToStream and setObject each switch on sspType, and setObject stores
 * the Java class that writeToStream's casts expect. addOne clones the variable for the next row.
 */
package com.solsario.sequelink.variables;

import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A variable of a number or a text, held as the Java value of its wire type: an Integer (Int8,
 * Int16, FullInt32), a String, a Float, a Double (its bits as two FullInt32, high first) or a
 * BigDecimal (its text); null for SQL NULL.
 */
abstract class ValueVariable extends Variable
{
	protected Object value;

	ValueVariable(int position, int sspType, int defaultServiceType)
	{
		super(position);
		this.sspType = sspType;
		this.defaultServiceType = defaultServiceType;
		serviceType = defaultServiceType;
	}

	public Variable addOne() throws SQLException
	{
		try
		{
			// clone copies every field, size, types and kind included.
			next = (Variable) clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
		// The copy must not point into the rest of the chain.
		next.next = null;
		// The next row starts out as SQL NULL.
		next.setNull();
		return next;
	}

	public boolean isNull()
	{
		return value == null;
	}

	public void setNull()
	{
		value = null;
		// isSet is true for NULL too; it records that a value was given.
		isSet = true;
	}

	public Object getObject() throws SQLException
	{
		return value;
	}

	public void readFromStream(SspInputStream in) throws IOException
	{
		switch (sspType)
		{
		case 1:
			// The byte is sign-extended: 0xFF reads as -1.
			value = in.readSSPInt8();
			break;
		case 2:
			value = in.readSSPInt16();
			break;
		case 3:
			value = in.readSSPFullInt32();
			break;
		case 6:
			value = Float.intBitsToFloat(in.readSSPFullInt32());
			break;
		case 7:
			long high = in.readSSPFullInt32();
			// The mask stops a negative low word from filling the high bits with ones: high
			// 0x3FF00000 and low 0 give 0x3FF0000000000000, which is 1.0.
			value = Double.longBitsToDouble(high << 32 | in.readSSPFullInt32() & 0xFFFFFFFFL);
			break;
		case 11:
			value = new BigDecimal(in.readSSPString());
			break;
		default:
			// Type 4 and any other code not listed are read as text.
			value = in.readSSPString();
		}
	}

	public void writeToStream(SspOutputStream out) throws IOException
	{
		switch (sspType)
		{
		case 1:
			out.writeSSPInt8((Integer) value);
			break;
		case 2:
			out.writeSSPInt16((Integer) value);
			break;
		case 3:
			out.writeSSPFullInt32((Integer) value);
			break;
		case 6:
			out.writeSSPFullInt32(Float.floatToIntBits((Float) value));
			break;
		case 7:
			long bits = Double.doubleToLongBits((Double) value);
			// High word first, the order readFromStream joins them in.
			out.writeSSPFullInt32((int) (bits >>> 32));
			out.writeSSPFullInt32((int) bits);
			break;
		case 11:
			// toPlainString leaves out the exponent: 1E+3 is written as "1000".
			out.writeSSPString(((BigDecimal) value).toPlainString());
			break;
		default:
			out.writeSSPString((String) value);
		}
	}

	/**
	 * Takes a Number, a Boolean or a String as the Java value of the wire type.
	 */
	public void setObject(Object object, int jdbcType) throws SQLException
	{
		isSet = true;
		if (object == null)
		{
			value = null;
			return;
		}
		if (object instanceof Boolean)
			object = (Boolean) object ? 1 : 0;
		try
		{
			switch (sspType)
			{
			case 1:
			case 2:
			case 3:
				// intValue truncates and wraps: 3.9 gives 3, and a Long beyond int range wraps
				// around.
				value = object instanceof Number ? ((Number) object).intValue() : Integer.parseInt(object.toString().trim());
				break;
			case 6:
				value = object instanceof Number ? ((Number) object).floatValue() : Float.parseFloat(object.toString());
				break;
			case 7:
				value = object instanceof Number ? ((Number) object).doubleValue() : Double.parseDouble(object.toString());
				break;
			case 11:
				// Other numbers go through their text: the Double 0.1 gives 0.1, not its long
				// binary expansion.
				value = object instanceof BigDecimal ? object : new BigDecimal(object.toString().trim());
				break;
			default:
				// A byte array would otherwise be stored as its toString.
				if (object instanceof byte[])
					throw invalidConversion(object);
				value = object.toString();
			}
		}
		catch (NumberFormatException e)
		{
			// Text that does not parse, such as "abc" for an INTEGER, raises message 7411.
			throw invalidConversion(object);
		}
	}
}
