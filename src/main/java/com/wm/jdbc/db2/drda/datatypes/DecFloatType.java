/*
 * Reads and writes column values of the DECFLOAT type on a DRDA stream. Every numeric getter
 * decodes a BigDecimal through readDecimal and narrows it, and every numeric setter widens its
 * argument to BigDecimal and encodes it through writeDecimal. Float and double infinities and NaN
 * skip the encoder and are copied as fixed 16-byte patterns through writeBytes. Reads decode in
 * place when the whole value is in the stream's current buffer, and otherwise copy it into a
 * per-instance scratch array first. writeValue fills the three-byte parameter description after
 * forcing the column to its 16-byte form.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DecimalValue;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DecFloatType extends BufferedType {
    private static String revision = "$Revision: #1 $";

    public DecFloatType(DrdaConnection conn) {
        // Precision and scale both start at 16 on the type itself, while initIndicators later
        // gives each column its own precision and a scale of 0.
        super(conn, (short) 186, 996, "DECFLOAT", 3);

        this.precision = 16;
        this.scale = this.precision;
    }

    /**
     * Scratch array used only when a value spans beyond the stream's current buffer; readDecimal
     * and readString share it, and it only ever grows, reallocated when a longer cd.length
     * arrives.
     */
    private byte[] buffer = DrdaConstants2.EMPTY_BYTES;

    // DECFLOAT positive infinity
    static final byte[] positiveInfinityBytes = new byte[] { 0x78, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    // DECFLOAT negative infinity
    static final byte[] negativeInfinityBytes = new byte[] { (byte)0xF8, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    // DECFLOAT NaN
    static final byte[] nanBytes = new byte[] { 0x7C, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

    @Override
    public final void initIndicators(ColumnDescriptor cd, int drdaLength, int decimalPrecision, int decimalScale,
            long lobLength) {
        // Only the DRDA length decides the result: 16 gives precision 34 and display size 43, and
        // any other length, such as 8, gives 16 and 23; the precision and scale arguments are
        // ignored.
        if (drdaLength == 16) {
            cd.precision = 34;
            cd.displaySize = 43;
        } else {
            cd.precision = 16;
            cd.displaySize = 23;
        }
        cd.length = drdaLength;
        cd.scale = 0;
        cd.nullIndicator = 0;
        return;
    }

    @Override
    public DB2Data readValue(ColumnDescriptor column) {
        // Values of this type are held in a DecimalValue built from the connection's driver.
        return new DecimalValue(((ConnectionBase) context.baseConnection).driver);
    }

    @Override
    public final void writeBytes(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, byte[] buffer, int offset,
            int length) throws DataException, SQLException {
        // Copies the bytes unconverted, which lets writeFloat and writeDouble place the fixed
        // special-value patterns directly.
        dssBuffer.writeBytesRange(buffer, offset, length);
    }

    @Override
    public final int readBytes(DrdaStream dssStream, ColumnDescriptor cd, byte[] buffer, int offset, int len)
            throws DataException, SQLException {
        // Passes raw bytes through with no decoding; the return value is whatever the stream
        // reports.
        return dssStream.readBytes(buffer, offset, len);
    }

    @Override
    public final boolean readBoolean(DrdaStream dssStream, ColumnDescriptor cd) throws SQLException, DataException {
        // longValue drops the fraction first, so a stored 0.5 reads as false and only a magnitude
        // of at least 1 reads as true.
        return readDecimal(dssStream, cd).longValue() != 0;
    }

    @Override
    public final void writeBoolean(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, boolean value)
            throws DataException, SQLException {
        writeDecimal(request, dssBuffer, cd, value ? BigDecimal.ONE : BigDecimal.ZERO);
    }

    @Override
    public final byte readByte(DrdaStream dssStream, ColumnDescriptor cd) throws SQLException, DataException {
        // byteValue keeps only the low eight bits of the integer part, so 300 reads back as 44.
        return readDecimal(dssStream, cd).byteValue();
    }

    @Override
    public final void writeByte(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, byte value)
            throws DataException, SQLException {
        writeDecimal(request, dssBuffer, cd, new BigDecimal(value));
    }

    @Override
    public final short readShort(DrdaStream dssStream, ColumnDescriptor cd) throws SQLException, DataException {
        return readDecimal(dssStream, cd).shortValue();
    }

    @Override
    public final void writeShort(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, short value)
            throws DataException, SQLException {
        writeDecimal(request, dssBuffer, cd, new BigDecimal(value));
    }

    @Override
    public final int readInt(DrdaStream dssStream, ColumnDescriptor cd) throws SQLException, DataException {
        return readDecimal(dssStream, cd).intValue();
    }

    @Override
    public final void writeInt(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, int value)
            throws DataException, SQLException {
        writeDecimal(request, dssBuffer, cd, new BigDecimal(value));
    }

    @Override
    public final long readLong(DrdaStream dssStream, ColumnDescriptor cd) throws SQLException, DataException {
        return readDecimal(dssStream, cd).longValue();
    }

    @Override
    public final void writeLong(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, long value)
            throws DataException, SQLException {
        writeDecimal(request, dssBuffer, cd, new BigDecimal(value));
    }

    @Override
    public final float readFloat(DrdaStream dssStream, ColumnDescriptor cd) throws SQLException, DataException {
        return readDecimal(dssStream, cd).floatValue();
    }

    @Override
    public final void writeFloat(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, float value)
            throws SQLException, DataException {
        // Infinities and NaN get raw patterns because the BigDecimal path cannot represent them;
        // floatToIntBits folds every NaN to the bits compared here, so any NaN matches. Other
        // values pass through Float.toString, so 0.1f is sent as 0.1 rather than its exact binary
        // expansion.
        if (value == Float.POSITIVE_INFINITY)
            writeBytes(request, dssBuffer, cd, positiveInfinityBytes, 0, positiveInfinityBytes.length);
        else if (value == Float.NEGATIVE_INFINITY)
            writeBytes(request, dssBuffer, cd, negativeInfinityBytes, 0, negativeInfinityBytes.length);
        else if (Float.floatToIntBits(value) == 0x7fc00000)
            writeBytes(request, dssBuffer, cd, nanBytes, 0, nanBytes.length);
        else
            writeDecimal(request, dssBuffer, cd, new BigDecimal(Float.toString(value)));
    }

    @Override
    public final double readDouble(DrdaStream dssStream, ColumnDescriptor cd) throws DataException, SQLException {
        return readDecimal(dssStream, cd).doubleValue();
    }

    @Override
    public final void writeDouble(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, double value)
            throws DataException, SQLException {
        // Same handling as writeFloat, using doubleToLongBits, which likewise folds every NaN to
        // the one compared value, and Double.toString for finite values.
        if (value == Double.POSITIVE_INFINITY)
            writeBytes(request, dssBuffer, cd, positiveInfinityBytes, 0, positiveInfinityBytes.length);
        else if (value == Double.NEGATIVE_INFINITY)
            writeBytes(request, dssBuffer, cd, negativeInfinityBytes, 0, negativeInfinityBytes.length);
        else if (Double.doubleToLongBits(value) == 0x7ff8000000000000L)
            writeBytes(request, dssBuffer, cd, nanBytes, 0, nanBytes.length);
        else
            writeDecimal(request, dssBuffer, cd, new BigDecimal(Double.toString(value)));
    }

    @Override
    public final BigDecimal readDecimal(DrdaStream dssStream, ColumnDescriptor cd) throws SQLException, DataException {
        // The encoded width comes from the descriptor, 8 or 16 as set by initIndicators, not from
        // the data.
        int length = cd.length;
        // Fast path: decodes directly from the stream's current buffer and then advances past the
        // value, so no copy is made.
        if (dssStream.getAvailable() >= length) {
            BigDecimal decimal = DrdaConstants2.decodeDecimal(dssStream.getCurrentBuffer(), dssStream.getCurrentPos(),
                    length);
            dssStream.advance(length);
            return decimal;
        } else {
            // Slow path, for example 16 bytes needed with only 10 left in the current buffer:
            // readBytes fills the scratch array, which is then decoded from offset 0.
            if (this.buffer.length < length)
                this.buffer = new byte[length];
            dssStream.readBytes(this.buffer, 0, length);
            return DrdaConstants2.decodeDecimal(this.buffer, 0, length);
        }
    }

    @Override
    public final void writeDecimal(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, BigDecimal value)
            throws SQLException, DataException {
        // Reserves 16 bytes, the largest length initIndicators allows, before encoding straight
        // into the buffer.
        dssBuffer.ensureCapacity(16);
        // The encoder reports how many bytes it wrote, and both the write position and the buffer
        // length advance by that count.
        int bytesWritten = context.decimalConverter.encodeDecimal(value, dssBuffer.buffer, dssBuffer.position);
        dssBuffer.position += bytesWritten;
        dssBuffer.length += bytesWritten;
    }

    @Override
    public final String readString(DrdaStream dssStream, ColumnDescriptor cd) throws SQLException, DataException {
        int length = cd.length;
        if (dssStream.getAvailable() >= length) {
            // BigDecimal.toString may use exponent notation, so a large value can read back as
            // text like 1E+10.
            String str = DrdaConstants2.decodeDecimal(dssStream.getCurrentBuffer(), dssStream.getCurrentPos(),
                    length).toString();
            dssStream.advance(length);
            return str;
        } else {
            if (this.buffer.length < length)
                this.buffer = new byte[length];
            dssStream.readBytes(this.buffer, 0, length);
            return DrdaConstants2.decodeDecimal(this.buffer, 0, length).toString();
        }
    }

    @Override
    public final void writeString(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, String value)
            throws SQLException, DataException {
        int length = cd.length;
        // Unlike writeDecimal, the reservation and the advance below both use the column's length,
        // for example 16, rather than the encoder's count.
        dssBuffer.ensureCapacity(length);
        try {
            context.decimalConverter.encodeDecimal(new BigDecimal(value), dssBuffer.buffer,
                    dssBuffer.position);
            dssBuffer.position += length;
            dssBuffer.length += length;
        } catch (NumberFormatException nfe) {
            // Text that BigDecimal cannot parse, such as "abc", becomes this type's
            // unsupported-conversion exception.
            throw cd.dataType.createUnsupportedException();
        }
    }

    @Override
    public final boolean writeValue(DrdaRequest request, ColumnDescriptor column, DB2Data data,
            byte[] drdaType, int offset, boolean setTypeInfo) throws DataException, SQLException {
        // Always described with a length of 16
        if (column.length != 16)
            initIndicators(column, 16, 0, 0, 0);
        // The type code gains 1 only when the column is nullable and noNullIndicator is off.
        drdaType[offset] = (byte) (((DrdaDataType) column.dataType).drdaType + ((noNullIndicator || !column.nullable) ? 0
                : 1));
        // Length goes out big-endian in two bytes, so 16 is written as 0x00 then 0x10.
        drdaType[offset + 1] = (byte) ((column.length >> 8) & 0xff);
        drdaType[offset + 2] = (byte) (column.length & 0xff);
        // Returns false because the column keeps this data type; the other shown types return true
        // only after replacing it.
        return false;
    }
}
