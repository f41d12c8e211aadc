/*
 * Describes one RPC parameter and encodes it as a TDS TYPE_INFO followed by its value. declaration
 * gives the SQL type that TdsRequest.writeRpc lists in the sp_executesql declarations, and write
 * encodes the same parameter on the wire. The two agree through isMax and isBinary: a value
 * declared (max) is also written as a PLP value. The fixed-size types and the date and time types
 * are written here in full, and every other JDBC type falls through to varbinary or nvarchar. A
 * null value is sent as the NULL form of its type, never skipped.
 */
package com.wm.dd.jdbc.sqlserver.tds;

import com.wm.dd.sqlserverutil.CharConverter;
import com.wm.dd.sqlserverutil.DriverException;
import com.wm.jdbc.sqlserver.TdsPacketWriter;

import java.math.BigDecimal;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

/**
 * A parameter of an RPC request: its value, in the TDS type of its JDBC type. typeName, when the
 * server has given it (for a procedure's parameters), is the type it is declared with; a (max)
 * type is sent as a PLP value.
 */
public class TdsParameter
{
    private static String footprint = "$Revision: #1 $";

    public String typeName;
    public int length;
    /**
     * Defaults to nvarchar, so a parameter whose type is never set is declared and written as
     * text.
     */
    public int jdbcType = Types.NVARCHAR;
    public Object value;
    /**
     * An output parameter, whose value the server sends back.
     */
    public boolean output;

    /**
     * Five collation bytes written after the length of every nvarchar parameter, in the same
     * 5-byte layout that TdsParser.decodeCollation reads.
     */
    static final byte[] NO_COLLATION = { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 };

    /**
     * Long strings and byte arrays go as (max) values.
     */
    boolean isMax()
    {
        // A declared (max) type wins over the value's size, so even a short string goes as PLP
        // when the server declared the parameter (max).
        if (typeName != null && typeName.endsWith("(max)"))
            return true;
        // Counts chars, not bytes: a 4001-char string becomes nvarchar(max), and 4000 chars still
        // fit nvarchar(4000).
        if (value instanceof String)
            return ((String) value).length() > 4000;
        if (value instanceof byte[])
            return ((byte[]) value).length > 8000;
        return jdbcType == Types.LONGNVARCHAR || jdbcType == Types.LONGVARBINARY;
    }

    boolean isBinary()
    {
        return jdbcType == Types.VARBINARY || jdbcType == Types.LONGVARBINARY || jdbcType == Types.BINARY;
    }

    /**
     * The type to declare the parameter with in sp_executesql.
     */
    public String declaration()
    {
        switch (jdbcType)
        {
        case Types.INTEGER:
            return "int";
        case Types.BIGINT:
            return "bigint";
        case Types.BIT:
            return "bit";
        case Types.DOUBLE:
            return "float";
        case Types.REAL:
            return "real";
        case Types.DECIMAL:
            return "decimal(38," + scale() + ")";
        case Types.DATE:
            return "date";
        case Types.TIME:
            return "time(7)";
        case Types.TIMESTAMP:
            return "datetime2(7)";
        default:
            if (isBinary())
                return isMax() ? "varbinary(max)" : "varbinary(8000)";
            return isMax() ? "nvarchar(max)" : "nvarchar(4000)";
        }
    }

    private int scale()
    {
        // A negative scale is clamped to 0, so 1.2E+3 (scale -3) is declared decimal(38,0) and
        // then rescaled to 1200 in write.
        return value == null ? 0 : Math.max(0, ((BigDecimal) value).scale());
    }

    private static void time(TdsPacketWriter writer, LocalTime time) throws DriverException
    {
        // The time is counted in 100-nanosecond units, matching the declared time(7), in 5
        // little-endian bytes. For example, 00:00:01 gives 10,000,000 units.
        long units = time.toNanoOfDay() / 100;
        for (int i = 0; i < 5; i++)
            writer.writeByte((int) (units >> (8 * i)));
    }

    private static void date(TdsPacketWriter writer, LocalDate date) throws DriverException
    {
        // Days since 0001-01-01 in 3 little-endian bytes: 0001-01-02 gives 1, written as 01 00 00.
        int days = (int) (date.toEpochDay() - LocalDate.of(1, 1, 1).toEpochDay());
        writer.writeByte(days);
        writer.writeByte(days >> 8);
        writer.writeByte(days >> 16);
    }

    /**
     * Writes the TYPE_INFO and the value; unicode is the character set of nvarchar(max) values.
     */
    public void write(TdsPacketWriter writer, CharConverter unicode) throws DriverException
    {
        // Each typed case casts value to the class it expects (Number, Boolean, BigDecimal,
        // java.sql.Date, Time or Timestamp). Any other class throws ClassCastException.
        boolean isNull = value == null;
        switch (jdbcType)
        {
        case Types.INTEGER:
        case Types.BIGINT:
        {
            int size = jdbcType == Types.INTEGER ? 4 : 8;
            writer.writeByte(0x26);
            writer.writeByte(size);
            // The type's length is followed by the value's length, which is 0 for NULL with no
            // data bytes after it.
            writer.writeByte(isNull ? 0 : size);
            if (!isNull)
            {
                long n = ((Number) value).longValue();
                if (size == 4)
                    writer.writeInt((int) n);
                else
                    writer.writeLong(n);
            }
            return;
        }
        case Types.BIT:
            writer.writeByte(0x68);
            writer.writeByte(1);
            writer.writeByte(isNull ? 0 : 1);
            if (!isNull)
                writer.writeByte(((Boolean) value) ? 1 : 0);
            return;
        case Types.DOUBLE:
        case Types.REAL:
        {
            int size = jdbcType == Types.DOUBLE ? 8 : 4;
            writer.writeByte(0x6D);
            writer.writeByte(size);
            writer.writeByte(isNull ? 0 : size);
            if (!isNull && size == 8)
                writer.writeDouble(((Number) value).doubleValue());
            else if (!isNull)
                writer.writeFloat(((Number) value).floatValue());
            return;
        }
        case Types.DECIMAL:
        {
            writer.writeByte(0x6A);
            writer.writeByte(17);
            writer.writeByte(38);
            // The scale is written into TYPE_INFO, so it must match the scale in the
            // "decimal(38,n)" declaration; both come from scale().
            writer.writeByte(scale());
            if (isNull)
            {
                writer.writeByte(0);
                return;
            }
            BigDecimal d = ((BigDecimal) value).setScale(scale());
            // The magnitude goes little-endian into 16 bytes after a sign byte (1 for positive or
            // zero, 0 for negative). For -12.50 the unscaled 1250 is {0x04, 0xE2}, written as E2
            // 04 and then 14 zero bytes.
            byte[] big = d.unscaledValue().abs().toByteArray();
            writer.writeByte(17);
            writer.writeByte(d.signum() < 0 ? 0 : 1);
            for (int i = 0; i < 16; i++)
                writer.writeByte(i < big.length ? big[big.length - 1 - i] : 0);
            return;
        }
        case Types.DATE:
            writer.writeByte(0x28);
            writer.writeByte(isNull ? 0 : 3);
            if (!isNull)
                date(writer, ((java.sql.Date) value).toLocalDate());
            return;
        case Types.TIME:
            writer.writeByte(0x29);
            writer.writeByte(7);
            writer.writeByte(isNull ? 0 : 5);
            if (!isNull)
                time(writer, ((java.sql.Time) value).toLocalTime());
            return;
        case Types.TIMESTAMP:
        {
            writer.writeByte(0x2A);
            writer.writeByte(7);
            writer.writeByte(isNull ? 0 : 8);
            if (!isNull)
            {
                // datetime2 puts the time before the date, giving 5 + 3 = 8 bytes, the length
                // written above.
                LocalDateTime t = ((java.sql.Timestamp) value).toLocalDateTime();
                time(writer, t.toLocalTime());
                date(writer, t.toLocalDate());
            }
            return;
        }
        default:
            break;
        }
        // Every type not handled above arrives here, binary or text.
        boolean max = isMax();
        if (isBinary())
        {
            writer.writeByte(0xA5);
            // The max length 0xFFFF marks a PLP value; otherwise it is the declared 8000.
            writer.writeShort(max ? 0xFFFF : 8000);
            byte[] bytes = (byte[]) value;
            if (max)
            {
                if (isNull)
                    writer.writeLong(-1L);
                else
                    writer.writePlpBody(bytes, bytes.length, false);
            }
            else if (isNull)
                writer.writeShort(0xFFFF);
            else
            {
                writer.writeShort(bytes.length);
                writer.writeBytes(bytes);
            }
            return;
        }
        writer.writeByte(0xE7);
        writer.writeShort(max ? 0xFFFF : 8000);
        writer.writeBytes(NO_COLLATION);
        String s = isNull ? null : value.toString();
        if (max)
        {
            if (isNull)
            {
                writer.writeLong(-1L);
                return;
            }
            // The writer's converter is swapped to unicode only for the PLP body and restored in
            // finally, so later writes on the shared writer keep their own character set even if
            // this one throws.
            CharConverter narrow = writer.converter;
            writer.converter = unicode;
            try
            {
                writer.writePlpBody(s, s.length(), true);
            }
            finally
            {
                writer.converter = narrow;
            }
        }
        else if (isNull)
            writer.writeShort(0xFFFF);
        else
            writer.writeUnicodeWithShortLength(s);
    }
}
