/*
 * Reads and writes NUMERIC column values by routing every Java type through BigDecimal. Each typed
 * read calls readDecimal and narrows the result, and each typed write builds a BigDecimal and
 * passes it to the inherited writeDecimal. readLength takes precision and scale from two
 * descriptor bytes and stores them through initIndicators. readDecimal then consumes precision
 * bytes and converts them with the connection's decimal converter at that scale. When a parameter
 * is described, writeValue hands the descriptor over to the data type registered under 15.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2DataNumeric;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaConstants2;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.DssBuffer;
import com.wm.jdbc.db2base.ConnectionBase;

import java.math.BigDecimal;
import java.sql.SQLException;

public class DecimalType extends BufferedType {
    private static String revision = "$Revision: #1 $";


    public DecimalType(DrdaConnection drdaconnection)
    {
        super(drdaconnection, (short)16, 488, "NUMERIC", 2);
        // These are defaults for the type itself; each column's actual precision and scale come
        // from initIndicators.
        scale = 15;
        displaySize = 5;
    }

    @Override
    public final void initIndicators(ColumnDescriptor columndescriptor, int i, int j, int k, long l)
    {
        // j is the precision and also becomes the byte count readDecimal consumes; the display
        // size adds 3, so precision 5 gives 8.
        columndescriptor.length = j;
        columndescriptor.displaySize = j + 3;
        columndescriptor.precision = j;
        columndescriptor.scale = k;
        columndescriptor.scaleCopy = k;
    }

    @Override
    public final int readBytes(DrdaStream drdastream, ColumnDescriptor columndescriptor, byte abyte0[], int i, int j)
    throws DataException, SQLException
    {
        // Raw encoded bytes are returned as received, with no decimal conversion.
        return drdastream.readBytes(abyte0, i, j);
    }

    @Override
    public final boolean readBoolean(DrdaStream drdastream, ColumnDescriptor columndescriptor)
    throws SQLException, DataException
    {
        // Any value whose integer part is nonzero reads as true: 0.5 has longValue 0 and gives
        // false, while 1.5 gives true.
        return readDecimal(drdastream, columndescriptor).longValue() != 0L;
    }

    @Override
    public final void writeBoolean(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, boolean flag)
    throws DataException, SQLException
    {
        // true and false are sent as 1 and 0.
        writeDecimal(drdarequest, dssbuffer, columndescriptor, flag ? BigDecimal.ONE : BigDecimal.ZERO);
    }

    @Override
    public final byte readByte(DrdaStream drdastream, ColumnDescriptor columndescriptor)
    throws SQLException, DataException
    {
        // Narrowing drops the fraction and keeps only the low-order bits, so 300 read as a byte
        // becomes 44.
        return readDecimal(drdastream, columndescriptor).byteValue();
    }

    @Override
    public final void writeByte(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, byte byte0)
    throws DataException, SQLException
    {
        writeDecimal(drdarequest, dssbuffer, columndescriptor, new BigDecimal(byte0));
    }

    @Override
    public final short readShort(DrdaStream drdastream, ColumnDescriptor columndescriptor)
    throws SQLException, DataException
    {
        return readDecimal(drdastream, columndescriptor).shortValue();
    }

    @Override
    public final void writeShort(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, short word0)
    throws DataException, SQLException
    {
        writeDecimal(drdarequest, dssbuffer, columndescriptor, new BigDecimal(word0));
    }

    @Override
    public final int readInt(DrdaStream drdastream, ColumnDescriptor columndescriptor)
    throws SQLException, DataException
    {
        return readDecimal(drdastream, columndescriptor).intValue();
    }

    @Override
    public final void writeInt(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, int i)
    throws DataException, SQLException
    {
        writeDecimal(drdarequest, dssbuffer, columndescriptor, new BigDecimal(i));
    }

    @Override
    public final long readLong(DrdaStream drdastream, ColumnDescriptor columndescriptor)
    throws SQLException, DataException
    {
        return readDecimal(drdastream, columndescriptor).longValue();
    }

    @Override
    public final void writeLong(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, long l)
    throws DataException, SQLException
    {
        writeDecimal(drdarequest, dssbuffer, columndescriptor, new BigDecimal(l));
    }

    @Override
    public final float readFloat(DrdaStream drdastream, ColumnDescriptor columndescriptor)
    throws SQLException, DataException
    {
        return readDecimal(drdastream, columndescriptor).floatValue();
    }

    @Override
    public final void writeFloat(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, float f)
    throws SQLException, DataException
    {
        // new BigDecimal(f) keeps the exact binary value of the float widened to double, so 0.1f
        // is sent as 0.100000001490116119384765625 rather than 0.1.
        writeDecimal(drdarequest, dssbuffer, columndescriptor, new BigDecimal(f));
    }

    @Override
    public final double readDouble(DrdaStream drdastream, ColumnDescriptor columndescriptor)
    throws DataException, SQLException
    {
        return readDecimal(drdastream, columndescriptor).doubleValue();
    }

    @Override
    public final void writeDouble(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, double d)
    throws DataException, SQLException
    {
        // Likewise, the exact binary value of d is written, not its shortest decimal form.
        writeDecimal(drdarequest, dssbuffer, columndescriptor, new BigDecimal(d));
    }

    @Override
    public final BigDecimal readDecimal(DrdaStream drdastream, ColumnDescriptor columndescriptor)
    throws SQLException, DataException
    {
        // Precision doubles as the number of encoded bytes to consume, as set up by readLength and
        // initIndicators.
        int i = columndescriptor.precision;
        // On the fast path, when the whole value sits in the current buffer, it is converted in
        // place and skipped with no copy.
        if(drdastream.getAvailable() >= i) {
            BigDecimal bigdecimal = context.decimalConverter.toBigDecimal(drdastream.getCurrentBuffer(), drdastream.getCurrentPos(), i, columndescriptor.scale);
            drdastream.advance(i);
            return bigdecimal;
        }
        // Otherwise the bytes are gathered into a reusable scratch array that grows only for wider
        // columns; it starts empty, so the first slow read allocates.
        if(scratchBytes.length < i)
            scratchBytes = new byte[i];
        drdastream.readBytes(scratchBytes, 0, i);
        return context.decimalConverter.toBigDecimal(scratchBytes, 0, i, columndescriptor.scale);
    }

    @Override
    public final String readString(DrdaStream drdastream, ColumnDescriptor columndescriptor)
    throws SQLException, DataException
    {
        // Plain decimal text of the exact value, with the column's scale and no exponent.
        return readDecimal(drdastream, columndescriptor).toPlainString();
    }

    @Override
    public final void writeString(DrdaRequest drdarequest, DssBuffer dssbuffer, ColumnDescriptor columndescriptor, String s)
    throws SQLException, DataException
    {
        try {
            // The text must parse as a BigDecimal, and that constructor also accepts exponent
            // forms such as 1E+3.
            writeDecimal(drdarequest, dssbuffer, columndescriptor, new BigDecimal(s));
        }
        catch(NumberFormatException numberformatexception) {
            // Unparseable text is reported as an unsupported conversion rather than a
            // number-format error.
            throw columndescriptor.dataType.createUnsupportedException();
        }
    }

    @Override
    public final void readLength(DrdaRequest drdarequest, ColumnDescriptor columndescriptor, byte abyte0[], int i)
    throws DataException, SQLException
    {
        // Byte i holds the precision and byte i + 1 the scale, both read as signed bytes; for
        // example, {5, 2} gives precision 5, scale 2 and display size 8.
        int j = abyte0[i];
        int k = abyte0[i + 1];
        // The call dispatches through the descriptor's current data type, so that type's
        // initIndicators fills the fields.
        columndescriptor.dataType.initIndicators(columndescriptor, 0, j, k, 0L);
        // Marks precision and scale as known for this column.
        columndescriptor.indicatorsSet = true;
    }

    @Override
    public final boolean writeValue(DrdaRequest drdarequest, ColumnDescriptor columndescriptor, DB2Data db2data2, byte abyte0[], int i, boolean flag)
    throws DataException, SQLException
    {
        // The descriptor's type is replaced by the one registered under 15, which then writes the
        // entry; the replacement stays on the descriptor after this call.
        columndescriptor.dataType = context.getDataType(15);
        columndescriptor.dataType.writeValue(drdarequest, columndescriptor, db2data2, abyte0, i, flag);
        return true;
    }

    @Override
    public DB2Data readValue(ColumnDescriptor columndescriptor)
    {
        // The value holder is sized from the column's precision and scaleCopy, the copy of the
        // scale that initIndicators keeps.
        return new DB2DataNumeric(((ConnectionBase)context.baseConnection).driver, columndescriptor.precision, columndescriptor.scaleCopy);
    }

    /**
     * A per-instance buffer used only by readDecimal's slow path.
     */
    private byte scratchBytes[] = DrdaConstants2.EMPTY_BYTES;

}
