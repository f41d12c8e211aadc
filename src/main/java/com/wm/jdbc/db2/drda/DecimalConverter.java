package com.wm.jdbc.db2.drda;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Converts decimal numbers to and from their FD:OCA forms: packed (DECIMAL, two digits a byte, the
 * last half-byte the sign, 0xD or 0xB negative), zoned (ZDECIMAL, a digit in the low half of each
 * byte, the sign in the high half of the last) and DECFLOAT(34). A packed value's first half-byte
 * is a digit and a zoned one's a zone (0xA to 0xF), which tells toBigDecimal the form.
 */
public class DecimalConverter
{
    private static String footprint = "$Revision: #1 $";

    public BigDecimal toBigDecimal(byte[] bytes, int offset, int length, int scale)
    {
        if (((bytes[offset] >> 4) & 0x0F) >= 0x0A)
            return zoned(bytes, offset, length, scale);
        StringBuilder digits = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++)
        {
            int b = bytes[offset + i] & 0xFF;
            digits.append((char) ('0' + (b >> 4)));
            if (i < length - 1)
                digits.append((char) ('0' + (b & 0x0F)));
        }
        int sign = bytes[offset + length - 1] & 0x0F;
        BigInteger unscaled = new BigInteger(digits.toString());
        if (sign == 0x0D || sign == 0x0B)
            unscaled = unscaled.negate();
        return new BigDecimal(unscaled, scale);
    }

    private static BigDecimal zoned(byte[] bytes, int offset, int length, int scale)
    {
        StringBuilder digits = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            digits.append((char) ('0' + (bytes[offset + i] & 0x0F)));
        int sign = (bytes[offset + length - 1] >> 4) & 0x0F;
        BigInteger unscaled = new BigInteger(digits.toString());
        return new BigDecimal(sign == 0x0D || sign == 0x0B ? unscaled.negate() : unscaled, scale);
    }

    public String toText(byte[] bytes, int offset, int length, int scale)
    {
        return toBigDecimal(bytes, offset, length, scale).toPlainString();
    }

    /**
     * The packed bytes of value with the given precision and scale; null when it does not fit.
     */
    public byte[] toBytes(BigDecimal value, int precision, int scale)
    {
        BigInteger unscaled = value.setScale(scale, java.math.RoundingMode.DOWN).unscaledValue();
        String digits = unscaled.abs().toString();
        if (digits.length() > precision)
            return null;
        byte[] bytes = new byte[precision / 2 + 1];
        int nibbles = bytes.length * 2;
        StringBuilder all = new StringBuilder();
        for (int i = digits.length(); i < nibbles - 1; i++)
            all.append('0');
        all.append(digits);
        for (int i = 0; i < bytes.length; i++)
        {
            int high = all.charAt(2 * i) - '0';
            int low = 2 * i + 1 < all.length() ? all.charAt(2 * i + 1) - '0' : (unscaled.signum() < 0 ? 0x0D : 0x0C);
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    /**
     * Writes value as a DECFLOAT(34) (IEEE 754 decimal128, densely packed decimal) at offset;
     * answers the bytes written, 16.
     */
    public int encodeDecimal(BigDecimal value, byte[] bytes, int offset)
    {
        value = value.round(java.math.MathContext.DECIMAL128);
        BigInteger unscaled = value.unscaledValue();
        int exponent = -value.scale() + 6176;
        String digits = String.format("%34s", unscaled.abs().toString()).replace(' ', '0');
        int msd = digits.charAt(0) - '0';
        int high = exponent >> 12;
        int combination = msd < 8 ? high << 3 | msd : 0x18 | high << 1 | (msd & 1);
        BigInteger bits = BigInteger.valueOf(unscaled.signum() < 0 ? 1 : 0);
        bits = bits.shiftLeft(5).or(BigInteger.valueOf(combination));
        bits = bits.shiftLeft(12).or(BigInteger.valueOf(exponent & 0xFFF));
        for (int d = 1; d < 34; d += 3)
            bits = bits.shiftLeft(10).or(BigInteger.valueOf(encodeDeclet(digits.charAt(d) - '0', digits.charAt(d + 1) - '0', digits.charAt(d + 2) - '0')));
        byte[] raw = bits.toByteArray();
        java.util.Arrays.fill(bytes, offset, offset + 16, (byte) 0);
        int n = Math.min(raw.length, 16);
        System.arraycopy(raw, raw.length - n, bytes, offset + 16 - n, n);
        return 16;
    }

    /**
     * The densely packed decimal declet of three digits.
     */
    static int encodeDeclet(int d1, int d2, int d3)
    {
        int a = d1 >> 3, b = d1 >> 2 & 1, c = d1 >> 1 & 1, d = d1 & 1;
        int e = d2 >> 3, f = d2 >> 2 & 1, g = d2 >> 1 & 1, h = d2 & 1;
        int i = d3 >> 3, j = d3 >> 2 & 1, k = d3 >> 1 & 1, m = d3 & 1;
        int[] p;
        switch (a << 2 | e << 1 | i)
        {
        case 0: p = new int[] { b, c, d, f, g, h, 0, j, k, m }; break;
        case 1: p = new int[] { b, c, d, f, g, h, 1, 0, 0, m }; break;
        case 2: p = new int[] { b, c, d, j, k, h, 1, 0, 1, m }; break;
        case 4: p = new int[] { j, k, d, f, g, h, 1, 1, 0, m }; break;
        case 6: p = new int[] { j, k, d, 0, 0, h, 1, 1, 1, m }; break;
        case 5: p = new int[] { f, g, d, 0, 1, h, 1, 1, 1, m }; break;
        case 3: p = new int[] { b, c, d, 1, 0, h, 1, 1, 1, m }; break;
        default: p = new int[] { 0, 0, d, 1, 1, h, 1, 1, 1, m }; break;
        }
        int declet = 0;
        for (int bit : p)
            declet = declet << 1 | bit;
        return declet;
    }
}
