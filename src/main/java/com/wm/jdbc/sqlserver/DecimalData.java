/*
 * Holds a decimal column value as a sign byte followed by a little-endian magnitude, whose
 * unscaled integer divided by 10^scale is the number. Token handlers copy the server bytes in
 * as-is, and setBigDecimal builds the same layout from a BigDecimal. The readers decode it into a
 * BigDecimal, through a long when precision is below 19, or into text through formatDecimal.
 * getString, getBigDecimal and formatDecimal share reusable scratch arrays on the instance, so
 * calls on one object must not overlap.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserver.tds.TdsMessage;
import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseData;
import com.wm.dd.jdbc.sqlserverbase.BaseDecimal;
import com.wm.dd.jdbc.sqlserverbase.ErrorHandler;
import com.wm.dd.sqlserverutil.ByteUtils;
import com.wm.dd.sqlserverutil.UtilException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

public class DecimalData extends BaseDecimal implements TokenHandler {
    public DecimalData(BaseConnection baseConnection, int currentwriteLength, int currentprecision, int currentwriteScale) {
        // The type code is fixed at 159; precision and scale are kept in this class's own final
        // fields, which copy and the decoders read.
        super(baseConnection, 159, currentwriteLength, currentprecision, currentwriteScale);
        this.precision = currentprecision;
        this.scale = currentwriteScale;
    }

    @Override
    public BaseData copy() throws SQLException {
        DecimalData copy = new DecimalData(connection, data.length, precision, scale);
        if (isNull) {
            copy.isNull = true;
        } else {
            copy.isNull = false;
            copy.length = length;
            System.arraycopy(data, 0, copy.data, 0, length);
        }
        return copy;
    }

    @Override
    public void onToken(TdsMessage packet) throws SQLException {
        TdsReader reader = packet.reader;
        try {
            short valueLength = reader.readUnsignedByte();

            if (0 != valueLength) {
                if (valueLength < 0 || valueLength > data.length) {
                    throw new SQLException("Invalid value length " + valueLength + " received from the server.", "HY000");
                }
                reader.readBytes(data, 0, valueLength);
                length = valueLength;
                isNull = false;
            } else {
                isNull = true;
            }
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public void onEnd(TdsMessage packet) throws SQLException {
        try {
            short valueLength = packet.reader.readUnsignedByte();
            // The length byte is used as-is; a zero length skips nothing, which is the NULL case.
            packet.reader.skip(valueLength);
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public void onTokenAt(TdsMessage packet, int len) throws SQLException {
        if (len < 0 || len > data.length) {
            throw new SQLException("Invalid value length " + len + " received from the server.", "HY000");
        }
        try {
            packet.reader.readBytes(data, 0, len);
            length = len;
            isNull = false;
        } catch (UtilException e) {
            throw connection.getErrorHandler().wrapException(e);
        }
    }

    @Override
    public void setBigDecimal(BigDecimal bigDecimalValue) throws SQLException {
        if (bigDecimalValue == null) {
            isNull = true;
        } else {
            isNull = false;
            // Sign byte: 0 for negative, 1 for zero or positive, matching the test in
            // getBigDecimal.
            data[0] = (byte) ((bigDecimalValue.signum() == -1) ? 0 : 1);
            BigDecimal bd = bigDecimalValue.abs();

            // Scale up the BigDecimal value to its unscaled integer (multiply by 10^scale)
            byte[] intermediateValue = bd.movePointRight(scale).toBigInteger().toByteArray();

            // intermediateValue is big-endian, hence reverse it
            ByteUtils.reverse(intermediateValue);

            // Up to 16 magnitude bytes fit after the sign byte. Digits past scale are truncated by
            // toBigInteger, not rounded. Example: 12.34 at scale 2 becomes 1234, big-endian 04 D2,
            // stored as 01 D2 04 with length 3.
            if (intermediateValue.length > 16) {
                throw connection.getErrorHandler().createException(7013, new String[] { bigDecimalValue.toString() });
            }

            System.arraycopy(intermediateValue, 0, data, 1, intermediateValue.length);
            length = intermediateValue.length + 1;
        }

        // Clearing the cache forces the next read to decode the new bytes.
        cacheValid = false;
        cachedValue = null;
    }

    @Override
    public void setValue(int currenttypeInfo, Object currentvalue) throws SQLException {
        if (currentvalue == null) {
            isNull = true;
        } else {
            // Any value that is not a BigDecimal fails this cast; null only sets isNull and leaves
            // data untouched.
            setBigDecimal((BigDecimal) currentvalue);
            isNull = false;
        }
        cacheValid = false;
        cachedValue = null;
    }

    @Override
    public String getString(int destJdbcType, ErrorHandler errorHandler) throws SQLException {
        if (isNull) {
            return null;
        }

        // A sign byte of 0 makes formatDecimal prefix a minus; the magnitude is copied out because
        // formatDecimal reads it from index 0.
        int signByte = data[0];
        byte bytes[] = scratchBuffer(length - 1);
        System.arraycopy(data, 1, bytes, 0, length - 1);
        return formatDecimal(bytes, length - 1, signByte, scale);
    }

    @Override
    protected BigDecimal getBigDecimal() throws SQLException {
        // Below 19 digits the magnitude fits in a long, so bytes are shifted in from the most
        // significant end; bytes 01 D2 04 give 0x04D2 = 1234, or 12.34 at scale 2.
        if (precision < 19) {
            long result = 0;
            for (int i = length - 1; i > 0; i--) {
                result = result << 8 | data[i] & 0xFF;
            }
            // reflect the sign
            // 0 is for negative
            if (data[0] == 0) result = -result;
            return BigDecimal.valueOf(result, scale);
        }

        int signum = data[0] == 0 ? -1 : 1;

        byte bytes[] = scratchBuffer(length - 1);

        // Index 0 takes data[length - 1], the most significant byte, and the last index takes
        // data[1].
        for (int i = 0; i < bytes.length; i++) {
            // BigInteger expects big-endian bytes
            bytes[i] = data[bytes.length - i];
        }
        BigInteger bi = new BigInteger(signum, bytes);
        return new BigDecimal(bi, scale);
    }

    /**
     * One buffer per byte count from 1 to 17, created on first use and handed out again later, so
     * the next caller needing the same size overwrites its contents.
     */
    private final byte[] scratchBuffer(final int count) {
        if (scratchBuffers == null) {
            scratchBuffers = new byte[17][];
        }

        byte buf[] = scratchBuffers[count - 1];
        if (buf == null) {
            buf = new byte[count];
            scratchBuffers[count - 1] = buf;
        }
        return buf;
    }

    /**
     * Reuses buffers for formatting decimal numbers, one per byte count.
     */
    byte scratchBuffers[][];

    /**
     * Decimal precision
     */
    final int precision;

    /**
     * 10^-scale portions are formatted as fractional digits
     */
    final int scale;

    /**
     * Buffers used by formatDecimal()
     */
    private char digitBuffer[];
    private int digitWords[];

    /**
     * Formats a little-endian magnitude as a decimal string with {@code scale} fractional digits.
     */
    final String formatDecimal(byte magnitude[], int byteCount, int sign, int scale) {
        // Digits are written right to left into digitBuffer, ending at index 41, and pos always
        // points at the next free slot to the left.
        int pos = 41;
        int scan = byteCount - 1;
        int halfPos = 0;
        int digitCount = 0;

        // Trim-off trailing bytes that are known to be zero
        while ((0 != scan) && (0 == magnitude[scan])) {
            // Stops at index 0, so a zero value keeps one byte and still prints as 0.
            --scan;
            --byteCount;
        }
        scan = 0;

        // Construct digits

        // Re-usable buffers: must not re-enter!

        if (null == digitBuffer) {
            digitBuffer = new char[42]; // digits are filled in from the right end
        }

        if (null == digitWords) {
            digitWords = new int[6]; // up to 16 bytes as 24-bit little-endian words
        }

        // Packs three bytes per int, least significant word first; 16 bytes give five full words
        // plus one single-byte word, and halfPos ends at the top word index, here 5.
        for (; byteCount > 2; byteCount -= 3) {
            digitWords[halfPos] = (magnitude[scan++] & 0xFF) | ((magnitude[scan++] & 0xFF) << 8) | ((magnitude[scan++] & 0xFF) << 16); // little-endian into <24 bits

            ++halfPos;
        }

        if (byteCount == 2) {
            digitWords[halfPos] = (magnitude[scan++] & 0xFF) | ((magnitude[scan] & 0xFF) << 8);
        } else if (byteCount == 1) {
            digitWords[halfPos] = (magnitude[scan] & 0xFF);
        } else {
            // No leftover bytes: step back so halfPos indexes the last filled word.
            --halfPos;
        }

        // Largely 24-bit words, the remainders will always fit in an integer.
        // The quotients are 24 bits or less.

        int mHi = halfPos;
        do {
            int magnitudeMultiplier = 0;
            for (int i = mHi; i >= 0; --i) {
                // Long division by 100 from the top word down; the carried remainder is below 100,
                // so (remainder << 24) + word stays under 100 * 2^24 and fits in an int.
                int half = (magnitudeMultiplier << 24) + digitWords[i];
                int quot = half / 100;
                magnitudeMultiplier = half - (quot * 100);
                digitWords[i] = quot;
            }

            // Once the top word reaches zero it drops out of later passes; the loop ends when no
            // words are left.
            if (0 == digitWords[mHi]) {
                --mHi;
            }

            // put two low 10s-digits into output - permit decimal to move right
            ++digitCount;
            // Each pass yields two decimal digits from the remainder, ones first, and the point is
            // inserted as soon as scale digits sit to its right. Example: 1234 at scale 2 gives 4,
            // 3, '.', then 2, 1, read as 12.34.
            digitBuffer[pos--] = BaseData.ONES_DIGITS[magnitudeMultiplier];
            if (digitCount == scale) {
                digitBuffer[pos--] = '.';
            }

            ++digitCount;
            digitBuffer[pos--] = BaseData.TENS_DIGITS[magnitudeMultiplier];
            if (digitCount == scale) {
                digitBuffer[pos--] = '.';
            }
        } while (mHi >= 0);

        // Too few digits for the scale: pad with zeros and add a 0 before the point, so 5 at scale
        // 3 becomes 0.005.
        if (scale > digitCount) {
            // Add zeros to the left of the pre-decimal value
            // and a zero to the right of the pre-decimal value.

            while (scale > digitCount++ /* w/post-ic */) {
                digitBuffer[pos--] = '0';
            }
            digitBuffer[pos--] = '.';
            digitBuffer[pos--] = '0';
        } else if (scale == digitCount) {
            // Add a zero to the left of the decimal point.
            digitBuffer[pos--] = '0';
        } else {
            // Two digits per pass can leave a leading zero, as in 05; it is dropped unless the
            // point follows it, so 0.5 keeps its zero.
            if (digitBuffer[pos + 1] == '0') {
                // Remove a leading 0
                // but not on a single digit whole number
                if (digitBuffer[pos + 2] != '.') ++pos;
            }
        }

        if (sign == 0) {
            digitBuffer[pos--] = '-';
        }

        // Returns the filled part, from pos + 1 through index 41.
        return new String(digitBuffer, /* offset= */pos + 1, 41 - pos);
    }
}
