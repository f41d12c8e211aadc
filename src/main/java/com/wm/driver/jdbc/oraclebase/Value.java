/*
 * Base class for one column or parameter value: every typed getter returns null, 0 or false when
 * isNull is set and otherwise throws error 6024 from the ErrorMessages passed in, so a subclass
 * overrides only the conversions its kind supports. Several methods go through others: the
 * Calendar variants call the plain getters, and getCharacterStream, getObject and readString all
 * reach getString, so overriding getString changes all of them. writeTo and readFrom must handle
 * the same fields in the same order; here that is only the null flag.
 */
package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.oracleutil.CharsetConverter;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * The value of one column or parameter. typeCode is the server's type code. A getter gives null,
 * 0 or false for a null value; one that the kind of value cannot serve fails with error 6024; length limits the characters or bytes returned, -1
 * meaning no limit.
 */
public class Value {
    private static String footprint = "$Revision: #1 $";

	/**
	 * Set by setNull, and replaced by copyFrom and readFrom; no getter looks at anything else
	 * before choosing between its null result and error 6024.
	 */
	public boolean isNull;
	/**
	 * readString takes its error messages from here, so it must be non-null before readString is
	 * called; the no-argument constructor leaves it null.
	 */
	public BaseConnection context;
	public int typeCode;

	/**
	 * Leaves context null and typeCode 0, for a subclass or caller that fills the fields later.
	 */
	public Value() {
	}

	public Value(BaseConnection context, int typeCode) {
		this.context = context;
		this.typeCode = typeCode;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public void setNull() {
		isNull = true;
	}

	/**
	 * Sets the value to an int, for a value the driver makes itself.
	 */
	public void setInt(int value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void setString(String value) throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	/**
	 * The value as text of at most length characters (-1: all), in the character set charsetId
	 * of the value's own.
	 */
	public String readString(int length, int charsetId) throws SQLException {
		// charsetId is not used here, and length goes to getString unchanged, so -1 still means
		// the whole text.
		return getString(length, context.getErrorMessages());
	}

	public Value duplicate() throws SQLException {
		throw new SQLFeatureNotSupportedException();
	}

	public void copyFrom(Value source) throws SQLException {
		// Only the null flag is copied; a subclass holding data has to carry that over itself.
		isNull = source.isNull;
	}

	/**
	 * Writes the value for a spooled row; readFrom reads it back.
	 */
	public void writeTo(MessageWriter writer) throws SQLException {
		// readFrom reads this boolean back first, so a subclass that writes more must write it
		// after this flag and read it in the same order.
		writer.writeBoolean(isNull);
	}

	public void readFrom(MessageReader reader) throws SQLException {
		isNull = reader.readBoolean();
	}

	/**
	 * No-op here, as is readDefinition below; a value without binding or definition data does
	 * nothing.
	 */
	public void bindTo(BindInfo bindInfo) throws SQLException {
	}

	public void readDefinition(DefinitionInfo definitionInfo) throws SQLException {
	}

	public boolean isLob() {
		return false;
	}

	public boolean isNationalLob() {
		return false;
	}

	public boolean isXmlType() {
		return false;
	}

	public String getString(int length, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		// The same error code, 6024, is used by every getter in this class for a kind of value
		// that cannot serve the request.
		throw errors.createException(6024);
	}

	public byte[] getBytes(int length, CharsetConverter charConverter, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		throw errors.createException(6024);
	}

	public boolean getBoolean(ErrorMessages errors) throws SQLException {
		if (isNull)
			return false;
		throw errors.createException(6024);
	}

	public byte getByte(ErrorMessages errors) throws SQLException {
		if (isNull)
			return 0;
		throw errors.createException(6024);
	}

	public short getShort(ErrorMessages errors) throws SQLException {
		if (isNull)
			return 0;
		throw errors.createException(6024);
	}

	public int getInt(ErrorMessages errors) throws SQLException {
		if (isNull)
			return 0;
		throw errors.createException(6024);
	}

	public long getLong(ErrorMessages errors) throws SQLException {
		if (isNull)
			return 0;
		throw errors.createException(6024);
	}

	public float getFloat(ErrorMessages errors) throws SQLException {
		if (isNull)
			return 0;
		throw errors.createException(6024);
	}

	public double getDouble(ErrorMessages errors) throws SQLException {
		if (isNull)
			return 0;
		throw errors.createException(6024);
	}

	public BigDecimal getBigDecimal(ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		throw errors.createException(6024);
	}

	public Date getDate(int length, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		throw errors.createException(6024);
	}

	public Date getDateWithCalendar(int length, Calendar calendar, ErrorMessages errors) throws SQLException {
		// The Calendar is ignored, so the result is exactly that of getDate; getTimeWithCalendar
		// below works the same way.
		return getDate(length, errors);
	}

	public Time getTime(int length, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		throw errors.createException(6024);
	}

	public Time getTimeWithCalendar(int length, Calendar calendar, ErrorMessages errors) throws SQLException {
		return getTime(length, errors);
	}

	public Timestamp getTimestamp(int length, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		throw errors.createException(6024);
	}

	public Timestamp getTimestampWithCalendar(Calendar calendar, ErrorMessages errors) throws SQLException {
		// Passes -1, meaning no length limit, and ignores the Calendar.
		return getTimestamp(-1, errors);
	}

	public InputStream getBinaryStream(int length, BaseConnection connection, ErrorMessages errors, boolean limit) throws SQLException {
		if (isNull)
			return null;
		throw errors.createException(6024);
	}

	public Reader getCharacterStream(int length, BaseConnection connection, ErrorMessages errors, boolean limit) throws SQLException {
		// A null value makes getString return null, so the result is null rather than a reader
		// over empty text; a kind without a text form throws 6024 from getString.
		String text = getString(length, errors);
		return text == null ? null : new StringReader(text);
	}

	public Clob getClob(BaseConnection connection, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		throw errors.createException(6024);
	}

	public java.sql.Blob getBlob(BaseConnection connection, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		throw errors.createException(6024);
	}

	public ArrayResult getArray(int length, ErrorMessages errors) throws SQLException {
		if (isNull)
			return null;
		throw errors.createException(6024);
	}

	public ArrayResult getArray(int length, StatementImpl statement) throws SQLException {
		// Only takes the statement's error messages, then behaves as the ErrorMessages overload.
		return getArray(length, statement.getErrors());
	}

	/**
	 * targetSQLType and scale come from the caller of getObject; the value's own kind decides.
	 */
	public Object getObject(int length, int targetSQLType, int scale, BaseConnection connection, ErrorMessages errors) throws SQLException {
		// targetSQLType, scale and connection are unused here, so a null value gives null and a
		// kind without a text form throws 6024.
		return getString(length, errors);
	}
}
