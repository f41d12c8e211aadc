package com.wm.jdbc.db2.drda;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Types;

/**
 * The shared buffers and tables of the DRDA layer, the decoders of DECFLOAT values (IEEE 754
 * decimal64 and decimal128 in densely packed decimal) and of the System/390 float format, and the
 * map from an FD:OCA column type to the code of its type class (DrdaConnection.getDataType).
 */
public class DrdaConstants2
{
    private static String footprint = "$Revision: #1 $";

    public static final byte[] EMPTY_BYTES = new byte[0];
    public static final char[] EMPTY_CHARS = new char[0];
    /**
     * The tens and the ones digit (ASCII) of the numbers 0 to 99.
     */
    public static final byte[] TENS_DIGITS = new byte[100];
    public static final byte[] ONES_DIGITS = new byte[100];

    static
    {
        for (int i = 0; i < 100; i++)
        {
            TENS_DIGITS[i] = (byte) ('0' + i / 10);
            ONES_DIGITS[i] = (byte) ('0' + i % 10);
        }
    }

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private final DrdaConnection context;

    public DrdaConstants2(DrdaConnection context)
    {
        this.context = context;
    }

    /**
     * The type code of the column whose FD:OCA type (the nullable odd codes included) is type;
     * for character types, a CCSID (flags) of 65535 means FOR BIT DATA. -1 for a type the driver
     * does not read.
     */
    public int mapType(int type, int length, int scale, int flags)
    {
        boolean bitData = flags == 65535;
        switch (type & ~1)
        {
        case 0x02: return 3;
        case 0x04: return 2;
        case 0x16: return 10;
        case 0x0C: return 4;
        case 0x0A: return 22;
        case 0x0E: return 23;
        case 0x10: return 17;
        case 0xBA: return 11;
        case 0x20: return 37;
        case 0x22: return 39;
        case 0x24: return 38;
        case 0x30: return bitData ? 33 : 199;
        case 0x3C: return bitData ? 33 : 200;
        case 0x32: return bitData ? 16 : 15;
        case 0x3E: return bitData ? 16 : 25;
        case 0x34: return bitData ? 14 : 12;
        case 0x40: return bitData ? 14 : 198;
        case 0x36: return 34;
        case 0x38: return 35;
        case 0x3A: return 26;
        case 0x26: return 33;
        case 0x28: return 16;
        case 0x2A: return 14;
        case 0xC8: return 42;
        case 0xCA: return 43;
        case 0xCC: return 48;
        case 0xCE: return 196;
        case 0x18: return 194;
        case 0x1A: return 193;
        case 0x1C: return 205;
        case 0xC4: return 52;
        case 0xBE: return 49;
        case 0x1E: return 195;
        default: return -1;
        }
    }

    public static String ccsidString(int ccsid)
    {
        return Integer.toString(ccsid);
    }

    public static String jdbcTypeName(int jdbcType)
    {
        switch (jdbcType)
        {
        case Types.BIT: return "BIT";
        case Types.TINYINT: return "TINYINT";
        case Types.SMALLINT: return "SMALLINT";
        case Types.INTEGER: return "INTEGER";
        case Types.BIGINT: return "BIGINT";
        case Types.REAL: return "REAL";
        case Types.FLOAT: return "FLOAT";
        case Types.DOUBLE: return "DOUBLE";
        case Types.NUMERIC: return "NUMERIC";
        case Types.DECIMAL: return "DECIMAL";
        case Types.CHAR: return "CHAR";
        case Types.VARCHAR: return "VARCHAR";
        case Types.LONGVARCHAR: return "LONGVARCHAR";
        case Types.NCHAR: return "NCHAR";
        case Types.NVARCHAR: return "NVARCHAR";
        case Types.LONGNVARCHAR: return "LONGNVARCHAR";
        case Types.DATE: return "DATE";
        case Types.TIME: return "TIME";
        case Types.TIMESTAMP: return "TIMESTAMP";
        case Types.BINARY: return "BINARY";
        case Types.VARBINARY: return "VARBINARY";
        case Types.LONGVARBINARY: return "LONGVARBINARY";
        case Types.BLOB: return "BLOB";
        case Types.CLOB: return "CLOB";
        case Types.NCLOB: return "NCLOB";
        case Types.SQLXML: return "SQLXML";
        case Types.BOOLEAN: return "BOOLEAN";
        case Types.ROWID: return "ROWID";
        case Types.OTHER: return "OTHER";
        default: return "UNKNOWN";
        }
    }

    /**
     * The bytes as hexadecimal digits, two to a byte.
     */
    public static String decodeString(byte[] bytes, int offset, int length)
    {
        char[] text = new char[length * 2];
        for (int i = 0; i < length; i++)
        {
            text[2 * i] = HEX[(bytes[offset + i] >> 4) & 0x0F];
            text[2 * i + 1] = HEX[bytes[offset + i] & 0x0F];
        }
        return new String(text);
    }

    /**
     * The bits of a System/390 (hexadecimal) float as the bits of the IEEE float of the same
     * value.
     */
    public static int convertFloatBits(int bits)
    {
        int fraction = bits & 0x00FFFFFF;
        if (fraction == 0)
            return bits & 0x80000000;
        double value = fraction / (double) (1 << 24) * Math.pow(16, ((bits >> 24) & 0x7F) - 64);
        return Float.floatToIntBits((float) (bits < 0 ? -value : value));
    }

    /**
     * The bits of a System/390 (hexadecimal) double as the bits of the IEEE double of the same
     * value.
     */
    public static long decodeLong(long bits)
    {
        long fraction = bits & 0x00FFFFFFFFFFFFFFL;
        if (fraction == 0)
            return bits & 0x8000000000000000L;
        double value = fraction * Math.pow(16, (int) ((bits >> 56) & 0x7F) - 64 - 14);
        return Double.doubleToLongBits(bits < 0 ? -value : value);
    }

    /**
     * The kind of the DECFLOAT value at offset: 0 a NaN, 1 negative infinity, 2 positive infinity,
     * 3 a finite number.
     */
    public static int decodeSign(byte[] bytes, int offset)
    {
        int combination = (bytes[offset] >> 2) & 0x1F;
        if (combination == 0x1F)
            return 0;
        if (combination == 0x1E)
            return bytes[offset] < 0 ? 1 : 2;
        return 3;
    }

    /**
     * The value of the DECFLOAT of length bytes (8 for decimal64, 16 for decimal128) at offset;
     * the value must be a number (decodeSign 3).
     */
    public static BigDecimal decodeDecimal(byte[] bytes, int offset, int length)
    {
        BigInteger bits = new BigInteger(1, java.util.Arrays.copyOfRange(bytes, offset, offset + length));
        int totalBits = length * 8;
        boolean negative = bits.testBit(totalBits - 1);
        int combination = bits.shiftRight(totalBits - 6).intValue() & 0x1F;
        int exponentContinuation = length == 8 ? 8 : 12;
        int bias = length == 8 ? 398 : 6176;
        int msd;
        int exponentHigh;
        if ((combination & 0x18) == 0x18)
        {
            exponentHigh = (combination >> 1) & 0x03;
            msd = 8 + (combination & 0x01);
        }
        else
        {
            exponentHigh = (combination >> 3) & 0x03;
            msd = combination & 0x07;
        }
        int continuation = bits.shiftRight(totalBits - 6 - exponentContinuation).intValue() & ((1 << exponentContinuation) - 1);
        int exponent = (exponentHigh << exponentContinuation | continuation) - bias;
        int declets = (totalBits - 6 - exponentContinuation) / 10;
        StringBuilder digits = new StringBuilder().append(msd);
        for (int d = declets - 1; d >= 0; d--)
            digits.append(String.format("%03d", decodeDeclet(bits.shiftRight(d * 10).intValue() & 0x3FF)));
        BigDecimal value = new BigDecimal(new BigInteger(digits.toString()), -exponent);
        return negative ? value.negate() : value;
    }

    /**
     * The three digits (0 to 999) of a densely packed decimal declet.
     */
    static int decodeDeclet(int declet)
    {
        int p = (declet >> 9) & 1, q = (declet >> 8) & 1, r = (declet >> 7) & 1, s = (declet >> 6) & 1, t = (declet >> 5) & 1;
        int u = (declet >> 4) & 1, v = (declet >> 3) & 1, w = (declet >> 2) & 1, x = (declet >> 1) & 1, y = declet & 1;
        int d1, d2, d3;
        if (v == 0)
        {
            d1 = 4 * p + 2 * q + r;
            d2 = 4 * s + 2 * t + u;
            d3 = 4 * w + 2 * x + y;
        }
        else if (w == 0 && x == 0)
        {
            d1 = 4 * p + 2 * q + r;
            d2 = 4 * s + 2 * t + u;
            d3 = 8 + y;
        }
        else if (w == 0 && x == 1)
        {
            d1 = 4 * p + 2 * q + r;
            d2 = 8 + u;
            d3 = 4 * s + 2 * t + y;
        }
        else if (w == 1 && x == 0)
        {
            d1 = 8 + r;
            d2 = 4 * s + 2 * t + u;
            d3 = 4 * p + 2 * q + y;
        }
        else if (s == 0 && t == 0)
        {
            d1 = 8 + r;
            d2 = 8 + u;
            d3 = 4 * p + 2 * q + y;
        }
        else if (s == 0 && t == 1)
        {
            d1 = 8 + r;
            d2 = 4 * p + 2 * q + u;
            d3 = 8 + y;
        }
        else if (s == 1 && t == 0)
        {
            d1 = 4 * p + 2 * q + r;
            d2 = 8 + u;
            d3 = 8 + y;
        }
        else
        {
            d1 = 8 + r;
            d2 = 8 + u;
            d3 = 8 + y;
        }
        return d1 * 100 + d2 * 10 + d3;
    }

    /**
     * The plain text of a decimal, as it is sent in a DECIMAL column too long for a packed one.
     */
    public static String formatDecimal(BigDecimal value)
    {
        return value.toPlainString();
    }
}
