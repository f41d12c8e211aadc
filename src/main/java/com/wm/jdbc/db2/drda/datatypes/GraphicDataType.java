/*
 * Reads and writes a fixed-length double-byte character column, where every write puts exactly
 * cd.length * 2 bytes on the wire. The value is encoded with the client converter, and any
 * remaining bytes are filled from a blank buffer that is built on first use. Reads take cd.length
 * * 2 bytes and decode them with the column's own converter. Booleans, numbers and date/time
 * values become strings and go through writeString, so they get the same overflow check and
 * padding. writeValue either hands the parameter to another data type taken from the connection
 * and returns true, or fills the three-byte type/length header and returns false.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataString;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaCursor;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.DoubleFormatter;
import com.wm.jdbc.db2base.TimestampValue;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Arrays;

/**
 * Access a DB2 GRAPHIC column.
 * 
 */
public class GraphicDataType extends BufferedType {

    private static String revision = "$Revision: #2 $";
    private char[] charBuffer6 = DrdaConstants2.EMPTY_CHARS;

    public GraphicDataType(DrdaConnection context) {
        super(context, (short) 54, 468,
                "GRAPHIC", context.graphicAsChar ? 1 : -15);
        isGraphicType = true;
        isVaryingLength = false;
        isVaryingLength = false;
        // scale is copied into precision and is also the number of blanks disableCheck encodes.
        // With two bytes per blank, the padding buffer holds scale * 2 bytes, which covers the
        // fill of any column up to scale characters.
        if (context.isIseries()) {
            scale = 16382;
        } else {
            scale = 127;
        }
        precision = scale;
        // The double-byte CCSID names go into formatPattern/formatter. The client CCSID converter
        // goes into converter, which every write and the padding buffer use.
        formatPattern = context.ccsidDoubleName;
        formatter = context.ccsidDoubleConverter;
        format = context.clientCcsidName;
        converter = context.clientConverter;
    }

    /**
     * Fill the padding buffer with encoded blanks, falling back to
     * two-byte blanks when the converter fails.
     */
    @Override
    protected void disableCheck() {
        // The padding is built by encoding scale blanks with the client converter. If that throws,
        // it falls back to scale * 2 bytes that alternate 0 and 32, starting with 0, so scale 127
        // gives 254 bytes.
        try {
            char[] data = new char[scale];
            Arrays.fill(data, ' ');
            buffer = converter.encode(data, 0, scale);
        } catch (Exception e) {
            buffer = new byte[scale << 1];
            for (int i = 0; i < buffer.length; i++) {
                if ((i & 1) == 0) {
                    buffer[i] = 0;
                } else {
                    buffer[i] = 32;
                }
            }
        }
    }

    /**
     * Create a DB2Data object for reading the ColumnDescriptor
     */
    @Override
    public DB2Data readValue(ColumnDescriptor cd) {
        // The holder is sized by cd.length, which counts characters, not bytes.
        return new DB2DataString(((ConnectionBase) context.baseConnection).driver,
                cd.length);
    }

    @Override
    public final String readString(DrdaStream stream, ColumnDescriptor cd)
            throws DataException, SQLException {
        // The length counts two-byte characters, so a column of length 10 takes 20 bytes. Decoding
        // uses the column's converter, while writes use this type's converter.
        return stream.readStringWithConverter(cd.length << 1, cd.converter);
    }

    @Override
    public final void writeString(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            String value) throws DataException, SQLException {
        // The overflow check counts characters, but padding is worked out from the encoded byte
        // count. Example: cd.length 10 and "abc" encoded to 6 bytes gives a fill of 14 bytes taken
        // from buffer.
        if (value.length() > cd.length) {
            throw createOverflowException();
        }
        int result = dss.writeEncodedString(value, converter);
        int fill = (cd.length << 1) - result;
        if (fill > 0) {
            if (buffer == null) {
                disableCheck();
            }
            dss.writeBytesRange(buffer, 0, fill);
        }
    }

    @Override
    public final int readChars(DrdaStream stream, ColumnDescriptor cd, char[] data, int offset,
            int length) throws DataException, SQLException {
        // The requested length is ignored; the whole field of cd.length * 2 bytes is always
        // consumed, so the stream stays aligned on the next column.
        return stream.readChars(data, offset, cd.length << 1, cd.converter);
    }

    @Override
    public final void writeChars(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            char[] data, int offsetIn, int param) throws DataException, SQLException {
        if (param > cd.length) {
            throw createOverflowException();
        }
        int result = dss.writeEncodedChars(data, offsetIn, param, converter);
        int fill = (cd.length << 1) - result;
        if (fill > 0) {
            if (buffer == null) {
                disableCheck();
            }
            dss.writeBytesRange(buffer, 0, fill);
        }
    }

    @Override
    public final int readBytes(DrdaStream stream, ColumnDescriptor cd, byte[] data, int offset,
            int param) throws DataException, SQLException {
        // The raw field bytes are copied with no conversion, always cd.length * 2 of them whatever
        // param says.
        return stream.readBytes(data, offset, cd.length << 1);
    }

    @Override
    public final void writeBytes(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            byte[] blanks, int paramOffset2, int paramLength) throws DataException, SQLException {
        // Here the limit is in bytes, since the caller's bytes go out unconverted. Example:
        // cd.length 4 allows up to 8 bytes, and 5 bytes get a 3-byte fill.
        if (paramLength > (cd.length << 1)) {
            throw createOverflowException();
        }
        dss.writeBytesRange(blanks, paramOffset2, paramLength);
        int fill = (cd.length << 1) - paramLength;
        if (fill > 0) {
            if (buffer == null) {
                disableCheck();
            }
            dss.writeBytesRange(buffer, 0, fill);
        }
    }

    @Override
    public final void writePadded(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            byte[] data, int offset, int length) throws DataException, SQLException {

        if (length > (cd.length << 1)) {
            throw createOverflowException();
        }

        dss.writeBytesRange(data, offset, length);
        int fill = (cd.length << 1) - length;
        if (fill > 0) {
            if (buffer == null) {
                disableCheck();
            }
            dss.writeBytesRange(buffer, 0, fill);
        }
    }

    @Override
    public final void writeStream(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            InputStream in) throws SQLException, DataException {
        try {
            // Room for one byte past the field lets readUpTo show a stream longer than the column.
            // With cd.length 5, up to 11 bytes are read: 11 overflows, and 7 leaves a fill of 3.
            dss.ensureCapacity((cd.length << 1) + 1);
            if (in.markSupported()) {
                in.mark(Integer.MAX_VALUE);
            }
            int size = readUpTo(in, dss.buffer, dss.position, (cd.length << 1) + 1);
            if (size > (cd.length << 1)) {
                throw createOverflowException();
            }
            // The bytes were read straight into dss.buffer, bypassing writeBytesRange, so position
            // and length must be advanced here by hand.
            dss.position += size;
            dss.length += size;
            int fill = (cd.length << 1) - size;
            if (fill > 0) {
                if (buffer == null) {
                    disableCheck();
                }
                dss.writeBytesRange(buffer, 0, fill);
            }
        } catch (IOException ioe) {
            throw ((ConnectionBase) context.baseConnection).exceptionFactory.toSQLException(ioe);
        }
    }

    @Override
    public final void writeDate(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            TimestampValue newValue) throws SQLException, DataException {
        // Only the first 10 characters of the timestamp's string form are sent.
        writeString(request, dss, cd, newValue.toString().substring(0, 10));
    }

    @Override
    public final void writeTime(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            TimestampValue newValue) throws SQLException, DataException {
        writeString(request, dss, cd, newValue.toTimeString());
    }

    @Override
    public final void writeTimestamp(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            TimestampValue newValue) throws SQLException, DataException {
        writeString(request, dss, cd, newValue.toString());
    }

    /**
     * Write a boolean to a DrdaRequest
     */
    @Override
    public final void writeBoolean(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            boolean value) throws SQLException, DataException {
        // Below 5 characters, "false" would overflow, so the single letters "t" and "f" are sent
        // instead.
        if (cd.length < 5) {
            writeString(request, dss, cd, value ? "t" : "f");
        } else {
            writeString(request, dss, cd, Boolean.toString(value));
        }
    }

    /**
     * Write a byte to a DrdaRequest
     */
    @Override
    public final void writeByte(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, byte value)
            throws SQLException, DataException {
        writeString(request, dss, cd, Byte.toString(value));
    }

    /**
     * Write a short to a DrdaRequest
     */
    @Override
    public final void writeShort(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            short value) throws SQLException, DataException {
        writeString(request, dss, cd, Short.toString(value));
    }

    /**
     * Write an int to a DrdaRequest
     */
    @Override
    public final void writeInt(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, int value)
            throws SQLException, DataException {
        writeString(request, dss, cd, Integer.toString(value));
    }

    /**
     * Write a long to a DrdaRequest
     */
    @Override
    public final void writeLong(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd, long value)
            throws SQLException, DataException {
        writeString(request, dss, cd, Long.toString(value));
    }

    /**
     * Write a float to a DrdaRequest
     */
    @Override
    public final void writeFloat(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            float value) throws SQLException, DataException {
        writeString(request, dss, cd, Float.toString(value));
    }

    /**
     * Write a double to a DrdaRequest
     */
    @Override
    public final void writeDouble(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            double value) throws SQLException, DataException {
        if (((ConnectionBase) context.baseConnection).driver.useJavaDoubleFormat()) {
            writeString(request, dss, cd, Double.toString(value));
        } else {
            // charBuffer6 starts as the shared DrdaConstants2.EMPTY_CHARS. It is replaced once with
            // a private 32-character array before DoubleFormatter receives it, and that array is
            // reused afterwards.
            if (charBuffer6.length < 32) {
                charBuffer6 = new char[32];
            }
            writeString(request, dss, cd, DoubleFormatter.format(value, charBuffer6));
        }
    }

    /**
     * Write a BigDecimal to a DrdaRequest
     */
    @Override
    public final void writeDecimal(DrdaRequest request, DssBuffer dss, ColumnDescriptor cd,
            BigDecimal value) throws SQLException, DataException {
        // BigDecimal.toString may use exponent notation, for example 1E+10, and that text is what
        // gets sent.
        writeString(request, dss, cd, value.toString());
    }

    /*
     * Write a value to a DrdaRequest
     */
    @Override
    public final boolean writeValue(DrdaRequest request, ColumnDescriptor cd, DB2Data value,
            byte[] typeAndScale, int offset, boolean lobGood) throws DataException, SQLException {
        // A switch to another type is considered only when lobGood is set. A forced LOB or a null
        // value goes straight to type 57.
        boolean needsLob = false;
        if (lobGood) {
            if (context.forceLob) {
                needsLob = true;
            } else if (value != null && !value.isNull()) {
                int valueLength = value.getLength();
                if (valueLength == -1) {
                    // A length of -1 means the size is unknown. When LOBs are unsupported, the
                    // value is not reusable or the request is a cursor, convertStream measures it;
                    // otherwise type 205 takes over the column and writes the header itself.
                    if (!context.supportsLobs || !value.isReusable() || request instanceof DrdaCursor) {
                        valueLength = value.convertStream(converter);
                    } else {
                        cd.dataType = ((DrdaProtocol) request).connection
                                .getDataType(205);
                        cd.dataType.initIndicators(cd, cd.dataType.precision, 0, 0, valueLength);
                        cd.dataType.writeValue(request, cd, value, typeAndScale, offset, lobGood);
                        return true;
                    }
                }
                // This compares bytes against the field's byte size. With cd.length 10, a 25-byte
                // value or an empty one switches to type 57.
                if (valueLength < 1 || valueLength > (cd.length << 1)) {
                    needsLob = true;
                }
            } else {
                needsLob = true;
            }
        }
        // Returning true tells the caller that cd.dataType was replaced and the delegate has
        // already filled typeAndScale.
        if (needsLob) {
            cd.dataType = ((DrdaProtocol) request).connection.getDataType(57);
            cd.dataType.writeValue(request, cd, value, typeAndScale, offset, lobGood);
            return true;
        }
        // The header is the DRDA type, plus one when a null indicator is sent, then cd.length as
        // two bytes, high byte first.
        typeAndScale[offset] = (byte) (((DrdaDataType) cd.dataType).drdaType + ((!noNullIndicator && cd.nullable) ? 1
                : 0));
        typeAndScale[offset + 1] = (byte) (cd.length >> 8);
        typeAndScale[offset + 2] = (byte) (cd.length);
        return false;
    }
}
