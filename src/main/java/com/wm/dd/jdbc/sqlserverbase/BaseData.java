/*
 * Holds one column or parameter value, together with its connection, null flag and type code, and
 * converts whatever Java object a subclass returns from getObject into the type a getter asks for.
 * Every getter reads through value(), which yields null when isNull is set, so subclasses need not
 * test the flag themselves. The numeric getters funnel into getLong and getNumber, the date
 * getters into getCalendar, and the stream getters into getString and getBytes. The typed setters
 * all route to setValue with a java.sql.Types code. A value that cannot be converted raises error
 * 6024.
 */
package com.wm.dd.jdbc.sqlserverbase;

import com.wm.dd.sqlserverutil.Collation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * One value of a column or parameter. Subclasses hold the value in their own form and give it as
 * a Java object; the getters here convert that object to what is asked for.
 */
public abstract class BaseData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The ones and tens digit of each number from 0 to 99.
     */
    public static final char[] ONES_DIGITS = new char[100];
    public static final char[] TENS_DIGITS = new char[100];

    /**
     * Filled once at class load. For i = 47, 47 % 10 = 7 and 47 / 10 = 4, so ONES_DIGITS[47] is
     * '7' and TENS_DIGITS[47] is '4'; numbers below 10 get '0' as their tens digit.
     */
    static
    {
        for (int i = 0; i < 100; i++)
        {
            ONES_DIGITS[i] = (char) ('0' + i % 10);
            TENS_DIGITS[i] = (char) ('0' + i / 10);
        }
    }

    /**
     * getString() and getAllBytes() take their error handler from this, so it must be set before
     * either is called.
     */
    public BaseConnection connection;
    /**
     * When true, value() returns null without calling getObject; setNull sets it and populate
     * copies it.
     */
    public boolean isNull;
    public int type;

    protected BaseData()
    {
    }

    protected BaseData(BaseConnection connection, int type)
    {
        this.connection = connection;
        this.type = type;
    }

    /**
     * The value as the Java object JDBC gives for its type, or null.
     */
    public abstract Object getObject() throws SQLException;

    public boolean isNull()
    {
        return isNull;
    }

    public boolean isVariableLength()
    {
        return true;
    }

    public boolean isReusable()
    {
        return true;
    }

    public boolean isStreamData()
    {
        return false;
    }

    /**
     * Subclasses that can duplicate their value override copy, readFrom, writeTo and setValue; the
     * base versions all throw.
     */
    public BaseData copy() throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Copies only the null flag; a subclass must copy its own value when it overrides this.
     */
    public void populate(BaseData data) throws SQLException
    {
        isNull = data.isNull;
    }

    public void readFrom(DataReader reader) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    public void writeTo(DataWriter writer) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * The single null gate for all getters: with isNull set, getObject is never called.
     */
    private Object value() throws SQLException
    {
        return isNull() ? null : getObject();
    }

    /**
     * Cuts nothing (-1) and uses the connection's error handler.
     */
    public String getString() throws SQLException
    {
        return getString(-1, connection.getErrorHandler());
    }

    /**
     * The value as text, cut to maxLength characters unless that is -1; binary values as hex.
     */
    public String getString(int maxLength, ErrorHandler errorHandler) throws SQLException
    {
        Object o = value();
        if (o == null)
            return null;
        String s;
        // Each byte becomes two hex digits. The masks make negative bytes work: for the byte 0xAB
        // (-85), (b >> 4) & 15 is 10 and b & 15 is 11, giving "ab", which is then uppercased to
        // "AB".
        if (o instanceof byte[])
        {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[]) o)
                hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
            s = hex.toString().toUpperCase();
        }
        else if (o instanceof BigDecimal)
            s = ((BigDecimal) o).toPlainString();
        else if (o instanceof Boolean)
            s = ((Boolean) o) ? "1" : "0";
        else
            s = o.toString();
        // The cut is applied after conversion, so for binary it counts hex characters: three bytes
        // make six characters, and maxLength 4 keeps the digits of the first two bytes only.
        if (maxLength != -1 && s.length() > maxLength)
            s = s.substring(0, maxLength);
        return s;
    }

    /**
     * A null value returns null rather than failing. Any other type, or a string that does not
     * parse, falls through to error 6024.
     */
    public BigDecimal getBigDecimal(ErrorHandler errorHandler) throws SQLException
    {
        Object o = value();
        try
        {
            if (o == null)
                return null;
            if (o instanceof BigDecimal)
                return (BigDecimal) o;
            // Going through toString keeps the decimal form the value prints as, so 0.1 becomes
            // 0.1 rather than the exact binary expansion of the double.
            if (o instanceof Double || o instanceof Float)
                return new BigDecimal(o.toString());
            // Other Number types go through longValue, which is exact for Integer, Short, Byte and
            // Long.
            if (o instanceof Number)
                return BigDecimal.valueOf(((Number) o).longValue());
            if (o instanceof Boolean)
                return ((Boolean) o) ? BigDecimal.ONE : BigDecimal.ZERO;
            if (o instanceof String)
                return new BigDecimal(((String) o).trim());
        }
        catch (NumberFormatException e)
        {
        }
        throw errorHandler.createException(6024);
    }

    /**
     * Shared by the primitive getters. A null value gives 0, a Boolean gives 1 or 0, a string is
     * trimmed and parsed, and anything else raises 6024.
     */
    private double getNumber(ErrorHandler errorHandler) throws SQLException
    {
        Object o = value();
        if (o == null)
            return 0;
        if (o instanceof Number)
            return ((Number) o).doubleValue();
        if (o instanceof Boolean)
            return ((Boolean) o) ? 1 : 0;
        if (o instanceof String)
        {
            try
            {
                return Double.parseDouble(((String) o).trim());
            }
            catch (NumberFormatException e)
            {
            }
        }
        throw errorHandler.createException(6024);
    }

    /**
     * "true" and "false" match case-insensitively after trimming. Other values go through
     * getNumber, so "1" and "2.5" give true, "0" and null give false, and "yes" raises 6024.
     */
    public boolean getBoolean(ErrorHandler errorHandler) throws SQLException
    {
        Object o = value();
        if (o instanceof String)
        {
            String s = ((String) o).trim();
            if (s.equalsIgnoreCase("true"))
                return true;
            if (s.equalsIgnoreCase("false"))
                return false;
        }
        return getNumber(errorHandler) != 0;
    }

    /**
     * The narrowing casts keep only the low bits of the long: 300 becomes (byte) 44, and
     * 3000000000 becomes (int) -1294967296.
     */
    public byte getByte(ErrorHandler errorHandler) throws SQLException
    {
        return (byte) getLong(errorHandler);
    }

    public short getShort(ErrorHandler errorHandler) throws SQLException
    {
        return (short) getLong(errorHandler);
    }

    public int getInt(ErrorHandler errorHandler) throws SQLException
    {
        return (int) getLong(errorHandler);
    }

    /**
     * Integral boxed types convert exactly, while BigDecimal.longValue drops the fraction, so 12.9
     * becomes 12. Anything else goes through a double and the cast truncates toward zero, so the
     * string "-12.9" becomes -12.
     */
    public long getLong(ErrorHandler errorHandler) throws SQLException
    {
        Object o = value();
        if (o instanceof Long || o instanceof Integer || o instanceof Short || o instanceof Byte)
            return ((Number) o).longValue();
        if (o instanceof BigDecimal)
            return ((BigDecimal) o).longValue();
        return (long) getNumber(errorHandler);
    }

    public float getFloat(ErrorHandler errorHandler) throws SQLException
    {
        return (float) getNumber(errorHandler);
    }

    public double getDouble(ErrorHandler errorHandler) throws SQLException
    {
        return getNumber(errorHandler);
    }

    /**
     * The value as bytes, cut to maxLength unless that is -1; text is encoded in the collation's
     * character set.
     */
    public byte[] getBytes(int maxLength, Collation collation, ErrorHandler errorHandler) throws SQLException
    {
        // A byte[] from getObject is returned as that same array when it is not cut. A string is
        // encoded only when a collation is given. Everything else raises 6024.
        Object o = value();
        byte[] bytes;
        if (o == null)
            return null;
        if (o instanceof byte[])
            bytes = (byte[]) o;
        else if (o instanceof String && collation != null)
            bytes = ((String) o).getBytes(collation.getCharset());
        else
            throw errorHandler.createException(6024);
        // Arrays.copyOf keeps the first maxLength bytes, so 10 bytes with maxLength 4 give the
        // first 4.
        if (maxLength != -1 && bytes.length > maxLength)
            bytes = java.util.Arrays.copyOf(bytes, maxLength);
        return bytes;
    }

    public byte[] getAllBytes() throws SQLException
    {
        return getBytes(-1, null, connection.getErrorHandler());
    }

    public Date getDate(int jdbcType, ErrorHandler errorHandler) throws SQLException
    {
        return getDate(jdbcType, null, errorHandler);
    }

    public Date getDate(int jdbcType, Calendar calendar, ErrorHandler errorHandler) throws SQLException
    {
        DateTimeFields fields = getCalendar(jdbcType, calendar, errorHandler);
        return fields == null ? null : fields.toDate();
    }

    public Time getTime(int jdbcType, ErrorHandler errorHandler) throws SQLException
    {
        return getTime(jdbcType, null, errorHandler);
    }

    public Time getTime(int jdbcType, Calendar calendar, ErrorHandler errorHandler) throws SQLException
    {
        DateTimeFields fields = getCalendar(jdbcType, calendar, errorHandler);
        return fields == null ? null : fields.toTime();
    }

    public Timestamp getTimestamp(int jdbcType, ErrorHandler errorHandler) throws SQLException
    {
        return getTimestamp(jdbcType, null, errorHandler);
    }

    public Timestamp getTimestamp(int jdbcType, Calendar calendar, ErrorHandler errorHandler) throws SQLException
    {
        DateTimeFields fields = getCalendar(jdbcType, calendar, errorHandler);
        return fields == null ? null : fields.toTimestamp();
    }

    /**
     * The value's date and time fields, read in the time zone of calendar (the default one when
     * calendar is null).
     */
    public DateTimeFields getCalendar(int jdbcType, Calendar calendar, ErrorHandler errorHandler) throws SQLException
    {
        // A string is trimmed and then parsed by length: 10 characters (yyyy-mm-dd) go to
        // Date.valueOf, 8 characters (hh:mm:ss) go to Time.valueOf, and anything else goes to
        // Timestamp.valueOf. A badly formed string makes valueOf throw IllegalArgumentException,
        // which becomes 6024.
        Object o = value();
        if (o == null)
            return null;
        try
        {
            if (o instanceof String)
            {
                String s = ((String) o).trim();
                o = s.length() == 10 ? Date.valueOf(s) : s.length() == 8 ? Time.valueOf(s) : Timestamp.valueOf(s);
            }
            if (o instanceof java.util.Date)
            {
                // Only the calendar's time zone is used. A fresh Calendar receives the time, so
                // the caller's calendar is never modified.
                Calendar c = calendar == null ? Calendar.getInstance() : Calendar.getInstance(calendar.getTimeZone());
                c.setTime((java.util.Date) o);
                // Nanoseconds come only from a Timestamp; Date and Time values carry 0.
                return new DateTimeFields(c, o instanceof Timestamp ? ((Timestamp) o).getNanos() : 0);
            }
        }
        catch (IllegalArgumentException e)
        {
        }
        throw errorHandler.createException(6024);
    }

    /**
     * Reads the whole value into a String first, cut as in getString, then wraps it in a reader.
     */
    public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorHandler errorHandler) throws SQLException
    {
        String s = getString(maxLength, errorHandler);
        return s == null ? null : new StringReader(s);
    }

    public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorHandler errorHandler, boolean readerCall) throws SQLException
    {
        return getCharacterStream(maxLength, connection, errorHandler);
    }

    /**
     * Passes no collation, so only binary values can be streamed; a text value raises 6024 here.
     */
    public InputStream getBinaryStream(int maxLength, BaseConnection connection, ErrorHandler errorHandler) throws SQLException
    {
        byte[] b = getBytes(maxLength, null, errorHandler);
        return b == null ? null : new ByteArrayInputStream(b);
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection connection, ErrorHandler errorHandler, boolean readerCall) throws SQLException
    {
        return getBinaryStream(maxLength, connection, errorHandler);
    }

    public void setNull()
    {
        isNull = true;
    }

    /**
     * The JDBC type is not used in the base version; only the null flag is set.
     */
    public void setNull(int jdbcType) throws SQLException
    {
        setNull();
    }

    public void setValue(int jdbcType, Object value) throws SQLException
    {
        throw new SQLFeatureNotSupportedException();
    }

    /**
     * Each typed setter boxes its value and pairs it with a java.sql.Types code, so setInt(5)
     * becomes setValue(Types.INTEGER, 5).
     */
    public void setInt(int value) throws SQLException
    {
        setValue(java.sql.Types.INTEGER, value);
    }

    public void setShort(short value) throws SQLException
    {
        setValue(java.sql.Types.SMALLINT, value);
    }

    /**
     * Booleans are tagged BIT rather than BOOLEAN.
     */
    public void setBoolean(boolean value) throws SQLException
    {
        setValue(java.sql.Types.BIT, value);
    }

    public void setString(String value) throws SQLException
    {
        setValue(java.sql.Types.VARCHAR, value);
    }

    public void setBytes(byte[] value) throws SQLException
    {
        setValue(java.sql.Types.VARBINARY, value);
    }

    public void setBigDecimal(BigDecimal value) throws SQLException
    {
        setValue(java.sql.Types.DECIMAL, value);
    }

    /**
     * The stream object itself is passed on, not its contents; reading it is left to setValue.
     */
    public void setCharacterStream(Reader value) throws SQLException
    {
        setValue(java.sql.Types.LONGVARCHAR, value);
    }

    public void setBinaryStream(InputStream value) throws SQLException
    {
        setValue(java.sql.Types.LONGVARBINARY, value);
    }
}
