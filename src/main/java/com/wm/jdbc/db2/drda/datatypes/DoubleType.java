/*
 * Reads and writes column values of the DOUBLE type as 8-byte values on a DRDA stream. All numeric
 * getters go through readDouble and narrow with a Java cast, and all setters widen to double and
 * call writeDouble. writeValue fills the three-byte parameter description, and when a NaN
 * parameter arrives with type info requested and decimal float supported, it switches the column
 * to data type 187 and lets that type describe it. reconfigure may replace this type with data
 * type 12 when the server reports type 4.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DecimalValue;
import com.wm.jdbc.db2.data.DoubleValue;
import com.wm.jdbc.db2.data.FloatValue;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DoubleType extends BufferedType {
    private static String revision = "$Revision: #1 $";

    public DoubleType(DrdaConnection conn) {
        // The constructor's precision and scale of 8 belong to the type; column descriptors get
        // their values from initIndicators.
        super(conn, (short) 10, 480, "DOUBLE", 8);

        this.precision = 8;
        this.scale = 8;
    }

    @Override
    public final void initIndicators(ColumnDescriptor cd, int drdaType, int dataLength, int length, long precision) {
        // Every argument is ignored; each column is set to precision 15, display size 22 and an
        // 8-byte length.
        cd.precision = 15;
        cd.displaySize = 22;
        cd.length = 8;
        cd.scale = 0; // DOUBLE scale is always 0
        cd.nullIndicator = 0;
        return;
    }

    @Override
    public DrdaDataType reconfigure(boolean forceLob, int serverType, int scale) {
        // The forceLob flag and scale are ignored; only server type 4 swaps in another type.
        if (serverType == 4)
            return context.getDataType(12);
        return this;
    }

    @Override
    public DB2Data readValue(ColumnDescriptor column) {
        // Values of this type are held in a DoubleValue built from the connection's driver.
        return new DoubleValue(((ConnectionBase) context.baseConnection).driver);
    }

    @Override
    public final boolean writeValue(DrdaRequest request, ColumnDescriptor column, DB2Data data,
            byte[] drdaType, int offset, boolean setTypeInfo) throws DataException, SQLException {
        // When the column's unusedFieldTwo flag is set and the request's clientCcsidMixedName is
        // off, the column is described as plain 8-byte data with no NaN check.
        if (column.unusedFieldTwo == true && ((DrdaProtocol) request).clientCcsidMixedName == false) {
            drdaType[offset] = (byte) (((DrdaDataType) column.dataType).drdaType + ((noNullIndicator || !column.nullable) ? 0
                    : 1));
            drdaType[offset + 1] = 0;
            drdaType[offset + 2] = (byte) column.length;
            return false;
        }
        // Only DoubleValue and FloatValue parameters can count as NaN; a null or any other value
        // keeps this false.
        boolean parameterIsNaN = false;

        if (data != null && data.isNull() == false) {
            // The NaN comparisons below match every NaN, because doubleToLongBits and
            // floatToIntBits fold all NaNs to one bit pattern.
            if (data.matchesType(7)) {
                DoubleValue value = (DoubleValue) data;
                double param = value.getDoubleValue();
                parameterIsNaN = Double.doubleToLongBits(param) == 0x7ff8000000000000L;
            } else if (data.matchesType(6)) {
                FloatValue value = (FloatValue) data;
                float param = value.getFloatValue();
                parameterIsNaN = Float.floatToIntBits(param) == 0x7fc00000;
            }
        }
        // NaN parameters are redirected to data type 187 when enabled
        if (parameterIsNaN && setTypeInfo && context.supportsDecimalFloat) {
            // The column descriptor is replaced before its indicators are reset to the 16-byte
            // form and the new type writes the description.
            column.dataType = ((DrdaProtocol) request).connection.getDataType(187);
            column.dataType.initIndicators(column, 16, 0, 0, 0);
            column.dataType.writeValue(request, column, data, drdaType, offset, setTypeInfo);
            // True tells the caller the column's data type was replaced; the delegate's own return
            // value is dropped.
            return true;
        }

        drdaType[offset] = (byte) (((DrdaDataType) column.dataType).drdaType + ((noNullIndicator || !column.nullable) ? 0
                : 1));
        // The length fits one byte, so the high byte is 0 and the low byte carries column.length,
        // normally 8.
        drdaType[offset + 1] = 0;
        drdaType[offset + 2] = (byte) column.length;
        return false;
    }

    @Override
    public final boolean readBoolean(DrdaStream dssStream, ColumnDescriptor column) throws SQLException,
            DataException {
        // NaN compares unequal to 0, so a NaN value reads as true.
        return readDouble(dssStream, column) != 0;
    }

    @Override
    public final void writeBoolean(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column, boolean value)
            throws DataException, SQLException {
        writeDouble(request, dssBuffer, column, value ? 1.0 : 0.0);
    }

    @Override
    public final byte readByte(DrdaStream dssStream, ColumnDescriptor column) throws SQLException, DataException {
        // Java narrows through int first, so 300.7 becomes 300 and then 44, and NaN becomes 0.
        return (byte) readDouble(dssStream, column);
    }

    @Override
    public final void writeByte(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column, byte value)
            throws DataException, SQLException {
        // Setters widen to double; longs above 2^53 lose precision, so 9007199254740993L is sent
        // as 9007199254740992.0.
        writeDouble(request, dssBuffer, column, value);
    }

    @Override
    public final short readShort(DrdaStream dssStream, ColumnDescriptor column) throws SQLException, DataException {
        return (short) readDouble(dssStream, column);
    }

    @Override
    public final void writeShort(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column, short value)
            throws DataException, SQLException {
        writeDouble(request, dssBuffer, column, value);
    }

    @Override
    public final int readInt(DrdaStream dssStream, ColumnDescriptor column) throws SQLException, DataException {
        return (int) readDouble(dssStream, column);
    }

    @Override
    public final void writeInt(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column, int value)
            throws DataException, SQLException {
        writeDouble(request, dssBuffer, column, value);
    }

    @Override
    public final long readLong(DrdaStream dssStream, ColumnDescriptor column) throws SQLException, DataException {
        return (long) readDouble(dssStream, column);
    }

    @Override
    public final void writeLong(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column, long value)
            throws DataException, SQLException {
        writeDouble(request, dssBuffer, column, value);
    }

    @Override
    public final float readFloat(DrdaStream dssStream, ColumnDescriptor column) throws SQLException, DataException {
        return (float) readDouble(dssStream, column);
    }

    @Override
    public final void writeFloat(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column, float value)
            throws SQLException, DataException {
        // The float is widened exactly, so 0.1f is sent as 0.10000000149011612.
        writeDouble(request, dssBuffer, column, value);
    }

    @Override
    public final double readDouble(DrdaStream dssStream, ColumnDescriptor column) throws DataException, SQLException {
        // With float conversion on, the raw 8 bytes go through decodeLong and are reinterpreted as
        // IEEE bits; otherwise the stream decodes the double itself.
        if (context.needsFloatConversion())
            return Double.longBitsToDouble(DrdaConstants2.decodeLong(dssStream.readLongValue()));
        return dssStream.readDouble();
    }

    @Override
    public final void writeDouble(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column, double value)
            throws DataException, SQLException {
        dssBuffer.writeDouble(value);
    }

    @Override
    public final BigDecimal readDecimal(DrdaStream dssStream, ColumnDescriptor column) throws SQLException,
            DataException {
        // new BigDecimal(double) keeps the exact binary value and throws NumberFormatException for
        // NaN or infinity.
        return new BigDecimal(readDouble(dssStream, column));
    }

    @Override
    public final void writeDecimal(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column,
            BigDecimal value) throws SQLException, DataException {
        // Values outside DecimalValue's double bounds are refused with error 6104 instead of being
        // rounded.
        if (value.compareTo(DecimalValue.DOUBLE_UPPER_BOUND) > 0 || value.compareTo(DecimalValue.DOUBLE_LOWER_BOUND) < 0)
            throw context.exceptionFactory.createException(6104);
        writeDouble(request, dssBuffer, column, value.doubleValue());
    }

    @Override
    public final String readString(DrdaStream dssStream, ColumnDescriptor column) throws SQLException, DataException {
        // Double.toString may use exponent notation, so a large value can read back as text like
        // 1.0E10.
        return Double.toString(readDouble(dssStream, column));
    }

    @Override
    public final void writeString(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor column, String value)
            throws SQLException, DataException {
        try {
            // parseDouble also accepts "NaN" and "Infinity"; any other unparseable text becomes
            // the unsupported-conversion exception.
            writeDouble(request, dssBuffer, column, Double.parseDouble(value));
        } catch (NumberFormatException nfe) {
            throw column.dataType.createUnsupportedException();
        }
    }

}
