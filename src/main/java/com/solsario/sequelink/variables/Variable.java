package com.solsario.sequelink.variables;

import com.solsario.sequelink.ssp.Message;
import com.solsario.sequelink.ssp.SspInputStream;
import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * One value of a column or parameter, in a chain of the rows of a column (next). sspType is the
 * wire type it is read and written as (1 Int8, 2 Int16, 3 FullInt32, 4 text, 5 binary, 6 REAL,
 * 7 DOUBLE, 8 TIME, 9 DATE, 10 TIMESTAMP, 11 a decimal number as text); serviceType the
 * java.sql.Types code it serves. On the wire and in the row cache a value follows its indicator,
 * an Int8 that is 1 for SQL NULL.
 */
public abstract class Variable implements Cloneable
{
	public static final int KIND_CURSOR = 1;

	public Variable next;
	public int position;
	public int size;
	public int precision;
	public int scale;
	public int serviceType;
	public int defaultServiceType;
	public int sspType;
	public int kind;
	public boolean isSet;

	protected Variable(int position)
	{
		this.position = position;
	}

	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public void setKindCursor()
	{
		setKind(KIND_CURSOR);
	}

	/**
	 * Appends the variable of the next row to the chain.
	 */
	public abstract Variable addOne() throws SQLException;

	public Variable getNext()
	{
		return next;
	}

	public boolean isStreamVariable()
	{
		return false;
	}

	/**
	 * The variable serves the given java.sql.Types code (a LONGVARCHAR read as VARCHAR).
	 */
	public void checkType(int type) throws SQLException
	{
		serviceType = type;
	}

	public abstract boolean isNull();

	public abstract void setNull();

	public void readObjectAndIndicatorFrom(SspInputStream in) throws IOException
	{
		if (in.readSSPInt8() != 0)
			setNull();
		else
			readFromStream(in);
	}

	public void writeObjectAndIndicatorOn(SspOutputStream out) throws IOException
	{
		out.writeSSPInt8(isNull() ? 1 : 0);
		if (!isNull())
			writeToStream(out);
	}

	public abstract void readFromStream(SspInputStream in) throws IOException;

	public abstract void writeToStream(SspOutputStream out) throws IOException;

	public abstract Object getObject() throws SQLException;

	public abstract void setObject(Object object, int jdbcType) throws SQLException;

	public String getString() throws SQLException
	{
		Object value = getObject();
		return value == null ? null : value.toString();
	}

	public long getLong() throws SQLException
	{
		Object value = getObject();
		if (value == null)
			return 0;
		if (value instanceof Number)
			return ((Number) value).longValue();
		try
		{
			return new BigDecimal(value.toString().trim()).longValue();
		}
		catch (NumberFormatException e)
		{
			throw invalidConversion(value);
		}
	}

	public double getDouble() throws SQLException
	{
		Object value = getObject();
		if (value == null)
			return 0;
		if (value instanceof Number)
			return ((Number) value).doubleValue();
		try
		{
			return Double.parseDouble(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			throw invalidConversion(value);
		}
	}

	public BigDecimal getBigDecimal() throws SQLException
	{
		Object value = getObject();
		if (value == null || value instanceof BigDecimal)
			return (BigDecimal) value;
		if (value instanceof Number)
			return new BigDecimal(value.toString());
		try
		{
			return new BigDecimal(value.toString().trim());
		}
		catch (NumberFormatException e)
		{
			throw invalidConversion(value);
		}
	}

	public byte[] getBytes() throws SQLException
	{
		Object value = getObject();
		if (value == null || value instanceof byte[])
			return (byte[]) value;
		throw invalidConversion(value);
	}

	public Date getDate() throws SQLException
	{
		Object value = getObject();
		if (value == null)
			return null;
		throw invalidConversion(value);
	}

	public Date getDate(Calendar calendar) throws SQLException
	{
		return getDate();
	}

	public Time getTime() throws SQLException
	{
		Object value = getObject();
		if (value == null)
			return null;
		throw invalidConversion(value);
	}

	public Time getTime(Calendar calendar) throws SQLException
	{
		return getTime();
	}

	public Timestamp getTimestamp() throws SQLException
	{
		Object value = getObject();
		if (value == null)
			return null;
		throw invalidConversion(value);
	}

	public Timestamp getTimestamp(Calendar calendar) throws SQLException
	{
		return getTimestamp();
	}

	public SQLException invalidConversion(Object object)
	{
		return Message.Gen.getSqlException(7411, String.valueOf(object));
	}
}
