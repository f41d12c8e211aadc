package com.wm.jdbc.db2base;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.zip.Checksum;

import com.wm.dd.db2util.CharsetConverter;

/**
 * A value of a column or parameter and its conversions to what the JDBC getters ask for. A
 * conversion the value does not offer fails with message 6024; the ExceptionFactory given to a
 * getter makes its exceptions. type is the kind of the value (its SQL type code).
 */
public abstract class BaseData
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection connection;
    public boolean isNull;
    public int type;
    /**
     * Whether the value was set for a parameter since it was last sent.
     */
    public boolean bound;
    public boolean valueChanged;
    /**
     * The statement the value belongs to, when it was read from one.
     */
    public Object statement;
    /**
     * The value this one was taken from, when it was set from another data.
     */
    public Object source;

    protected BaseData()
    {
    }

    protected BaseData(BaseConnection connection, int type)
    {
        this.connection = connection;
        this.type = type;
    }

    public BaseConnection getConnection()
    {
        return connection;
    }

    public void setConnection(BaseConnection connection)
    {
        this.connection = connection;
    }

    public int getType()
    {
        return type;
    }

    public boolean isNull()
    {
        return isNull;
    }

    /**
     * Whether a parameter of the JDBC type given can be set into this value.
     */
    public boolean matchesType(int jdbcType)
    {
        return jdbcType == type;
    }

    private static SQLException unsupported(ExceptionFactory ef)
    {
        return ef.createException(6024);
    }

    /**
     * The value as a number, which the numeric getters narrow: a value that is no number fails
     * with 6024, one outside the range asked for with 6104.
     */
    protected BigDecimal getNumber(ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    private long inRange(long min, long max, ExceptionFactory ef) throws SQLException
    {
        if (isNull)
            return 0;
        BigDecimal value = getNumber(ef);
        if (value.compareTo(BigDecimal.valueOf(min)) < 0 || value.compareTo(BigDecimal.valueOf(max)) > 0)
            throw ef.createException(6104);
        return value.longValue();
    }

    public boolean getBoolean(ExceptionFactory ef) throws SQLException
    {
        return !isNull && getNumber(ef).signum() != 0;
    }

    public byte getByte(ExceptionFactory ef) throws SQLException
    {
        return (byte) inRange(Byte.MIN_VALUE, Byte.MAX_VALUE, ef);
    }

    public short getShort(ExceptionFactory ef) throws SQLException
    {
        return (short) inRange(Short.MIN_VALUE, Short.MAX_VALUE, ef);
    }

    public int getInt(ExceptionFactory ef) throws SQLException
    {
        return (int) inRange(Integer.MIN_VALUE, Integer.MAX_VALUE, ef);
    }

    public long getLong(ExceptionFactory ef) throws SQLException
    {
        return inRange(Long.MIN_VALUE, Long.MAX_VALUE, ef);
    }

    public float getFloat(ExceptionFactory ef) throws SQLException
    {
        return isNull ? 0 : getNumber(ef).floatValue();
    }

    public double getDouble(ExceptionFactory ef) throws SQLException
    {
        return isNull ? 0 : getNumber(ef).doubleValue();
    }

    public BigDecimal getBigDecimal(ExceptionFactory ef) throws SQLException
    {
        return isNull ? null : getNumber(ef);
    }

    /**
     * The value as a BigDecimal with the given scale (rounded half up).
     */
    public BigDecimal scaleDecimal(int scale, ExceptionFactory ef) throws SQLException
    {
        BigDecimal value = getBigDecimal(ef);
        return value == null ? null : value.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    /**
     * The value as text, at most maxLength characters (-1 for all).
     */
    public String getString(int maxLength, ExceptionFactory ef) throws SQLException
    {
        return isNull ? null : truncate(getNumber(ef).toPlainString(), maxLength);
    }

    /**
     * The first maxLength characters of the text (all of them for -1).
     */
    protected static String truncate(String text, int maxLength)
    {
        return maxLength < 0 || text.length() <= maxLength ? text : text.substring(0, maxLength);
    }

    /**
     * The value's bytes, at most maxLength (-1 for all); text is encoded with converter.
     */
    public byte[] getBytes(int maxLength, CharsetConverter converter, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public Date getDate(int mode, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public Date getDate(int mode, Calendar calendar, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public Time getTime(int mode, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public Time getTime(int mode, Calendar calendar, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public Timestamp getTimestamp(ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public Timestamp getTimestamp(Calendar calendar, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public TimestampValue getDateTime(int mode, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public TimestampValue getDateTime(int mode, Calendar calendar, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public Object getObject() throws SQLException
    {
        throw new SQLException("The value has no object form.", "HY000", 6024);
    }

    public InputStream getBinaryStream(int maxLength, BaseConnection connection, ExceptionFactory ef, boolean isBytes) throws SQLException
    {
        throw unsupported(ef);
    }

    public InputStream getAsciiStream(int maxLength, BaseConnection connection, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public Blob getBlob(BaseConnection connection, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    public Clob getClob(BaseConnection connection, ExceptionFactory ef) throws SQLException
    {
        throw unsupported(ef);
    }

    /**
     * The locator object of a LOB value (a java.sql.Blob or Clob), null for other values.
     */
    public Object getLocatorObject() throws SQLException
    {
        return null;
    }

    /**
     * Sets the value from an object of the JDBC type given.
     */
    public void setObject(int type, Object value) throws SQLException
    {
        throw new SQLException("The value cannot be set from " + (value == null ? null : value.getClass().getName()) + ".", "HY000", 6024);
    }

    public void setString(String value) throws SQLException
    {
        setObject(java.sql.Types.VARCHAR, value);
    }

    /**
     * Takes the value of another data of the same kind.
     */
    public void populate(BaseData source) throws SQLException
    {
        isNull = source.isNull;
        type = source.type;
    }

    public boolean isLob()
    {
        return false;
    }

    public boolean supportsStreaming()
    {
        return false;
    }

    public long updateChecksum(BaseCodePage codePage, Checksum checksum, long value)
    {
        return value;
    }

    public void writeTo(BaseDataWriter writer) throws SQLException
    {
        throw new SQLException("The value cannot be saved.", "HY000", 6024);
    }

    public void readFrom(BaseDataReader reader) throws SQLException
    {
        throw new SQLException("The value cannot be restored.", "HY000", 6024);
    }
}
