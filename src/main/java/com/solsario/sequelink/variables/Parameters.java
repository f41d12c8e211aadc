/*
 * The setters build a variable for each value and give it the value, or SQL NULL. set stores it at
 * index - 1 and pads the list with nulls. write sends the list in order, and an index never set
 * goes out as a null VARCHAR, so each value keeps its position.
 */
package com.solsario.sequelink.variables;

import com.solsario.sequelink.ssp.SspOutputStream;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The parameters of a statement by position (1-based), each a variable of the kind its value
 * needs. They go out as their number (Int16) and, for each, its wire type (Int8), indicator and
 * value.
 */
public class Parameters
{
	/**
	 * Slot 0 holds parameter 1; a slot stays null until its index is set.
	 */
	private final List<Variable> variables = new ArrayList<Variable>();

	/**
	 * size is the string's length in chars; a null string gives size 0.
	 */
	public void setString(int index, String value) throws SQLException
	{
		set(index, new VarCharVariable(index, value == null ? 0 : value.length()), value);
	}

	public void setInt(int index, int value) throws SQLException
	{
		set(index, new IntegerVariable(index), value);
	}

	/**
	 * TinyIntVariable's setObject turns true into 1 and false into 0.
	 */
	public void setBoolean(int index, boolean value) throws SQLException
	{
		set(index, new TinyIntVariable(index), value);
	}

	/**
	 * A value of any type a column can take; null is SQL NULL.
	 */
	public void setObject(int index, Object value) throws SQLException
	{
		Variable variable;
		// The variable is chosen by the value's runtime class. Short and Byte widen to INTEGER,
		// and any other class, null included, becomes a VARCHAR of its toString. A Timestamp is
		// not a java.sql.Date, so it reaches its own branch.
		if (value instanceof Integer || value instanceof Short || value instanceof Byte)
			variable = new IntegerVariable(index);
		else if (value instanceof Long)
			variable = new BigIntVariable(index, 20);
		else if (value instanceof BigDecimal)
			variable = new NumericVariable(index, ((BigDecimal) value).precision(), ((BigDecimal) value).scale());
		else if (value instanceof Double)
			variable = new DoubleVariable(index);
		else if (value instanceof Float)
			variable = new RealVariable(index);
		else if (value instanceof Boolean)
			variable = new TinyIntVariable(index);
		else if (value instanceof Date)
			variable = new DateVariable(index);
		else if (value instanceof Time)
			variable = new TimeVariable(index);
		else if (value instanceof Timestamp)
			variable = new TimestampVariable(index, 29);
		else if (value instanceof byte[])
			variable = new VarBinaryVariable(index, ((byte[]) value).length);
		else
			variable = new VarCharVariable(index, value == null ? 0 : value.toString().length());
		set(index, variable, value);
	}

	/**
	 * The value is set before the list is touched, so a failed conversion throws and leaves the
	 * list unchanged.
	 */
	private void set(int index, Variable variable, Object value) throws SQLException
	{
		if (value == null)
			variable.setNull();
		else
			variable.setObject(value, variable.defaultServiceType);
		// index must be 1 or more. For index 3 on an empty list, three nulls are added and slot 2
		// is replaced.
		while (variables.size() < index)
			variables.add(null);
		variables.set(index - 1, variable);
	}

	public void clear()
	{
		variables.clear();
	}

	public void write(SspOutputStream out) throws IOException
	{
		// The count is the highest index set, not how many were set.
		out.writeSSPInt16(variables.size());
		for (Variable variable : variables)
		{
			if (variable == null)
			{
				// A null VARCHAR fills the gap, so the count and positions still match.
				variable = new VarCharVariable(0, 0);
				variable.setNull();
			}
			// The wire type goes before the indicator, so the reader knows how to read the value.
			out.writeSSPInt8(variable.sspType);
			variable.writeObjectAndIndicatorOn(out);
		}
	}
}
