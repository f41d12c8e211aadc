/*
 * Implements the DATE column type: it reads and writes dates as fixed-length encoded bytes through
 * a per-instance byte buffer shared by readDate and writeDate. Text goes through the connection's
 * converters, and the column is described to the server with a three-byte descriptor.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.jdbc.db2base.ConnectionBase;
import com.wm.jdbc.db2base.TimestampValue;

import java.sql.SQLException;
import java.util.Calendar;

/**
 * The DRDA DATE type.
 */
public class DrdaDateType
        extends DrdaDataType {


    private static String revision = "$Revision: #1 $";

    /**
     * Scratch bytes reused by readDate and writeDate; grown once to precision (10) and kept across
     * calls.
     */
    private byte[] buffer = com.wm.jdbc.db2.drda.DrdaConstants2.EMPTY_BYTES;


    public DrdaDateType(com.wm.jdbc.db2.drda.DrdaConnection aContext) {
        // Type code 32, length 384 and JDBC type 91, which is java.sql.Types.DATE.
        super(aContext, (short) 32, 384, "DATE", 91);
        isReadable = false;
        precision = 10;
        // Scale is set equal to precision, so both are 10.
        scale = precision;
        formatPattern = context.ccsidSbcsName;
        formatter = context.ccsidSbcsConverter;
        format = context.ccsidSbcsName;
        // writeString encodes with this server converter, while readString decodes with the
        // column's own cd.converter.
        converter = context.serverConverter;
    }

    @Override
    public final void initIndicators(com.wm.jdbc.db2.drda.ColumnDescriptor cd, int length, int nullOffset, int lengthOffset, long valueOffset) {
        cd.length = length;
        cd.maxLength = length;
        cd.nullOffset = 0;
        cd.lengthOffset = 0;
        cd.valueLength = length;
    }


    @Override
    public com.wm.jdbc.db2.data.DB2Data readValue(com.wm.jdbc.db2.drda.ColumnDescriptor cd) {
        // Only creates an empty DateData bound to the driver; cd is not read.
        return new com.wm.jdbc.db2.data.DateData(((ConnectionBase) context.baseConnection).driver);
    }

    @Override
    public final String readString(com.wm.jdbc.db2.drda.DrdaStream ds, com.wm.jdbc.db2.drda.ColumnDescriptor cd) throws com.wm.dd.db2util.DataException, SQLException {
        return ds.readStringWithConverter(cd.length, cd.converter);
    }

    @Override
    public final void writeString(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, String value) throws com.wm.dd.db2util.DataException, SQLException {
        out.writeEncodedString(value, converter);
    }


    @Override
    public final int readBytes(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd,
                               byte[] buffer, int start, int length)
            throws com.wm.dd.db2util.DataException,
                   SQLException {
        return in.readBytes(buffer, start, length);
    }

    @Override
    public final void writeBytes(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd,
                                 byte[] buffer, int start, int length)
            throws com.wm.dd.db2util.DataException,
                   SQLException {
        // write no more than the column length
        if (length > cd.length)
            length = cd.length;
        // With cd.length 10, a request to write 12 bytes sends only the first 10.
        out.writeBytesRange(buffer, start, length);
    }

    @Override
    public final TimestampValue readDate(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws com.wm.dd.db2util.DataException,
                   SQLException {
        // grow the buffer if it is shorter than the precision
        if (buffer.length < precision) {
            buffer = new byte[precision];
        }
        // Reads cd.length bytes and parses only the count actually read, with no calendar.
        int i = in.readBytes(buffer, 0, cd.length);
        return com.wm.jdbc.db2.data.DateData.fromBytes((Calendar) null, buffer, 0, i);
    }

    /**
     * Date writer.
     */
    @Override
    public final void writeDate(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, TimestampValue date)
            throws SQLException,
                   com.wm.dd.db2util.DataException {
        // grow the buffer if it is shorter than the precision
        if (buffer.length < precision) {
            buffer = new byte[precision];
        }
        int length = precision;
        // writeTo fills at most precision bytes and returns how many it used; only that many are
        // sent.
        int i = com.wm.jdbc.db2.data.DateData.writeTo(date, buffer, 0, length);
        out.writeBytesRange(buffer, 0, i);
    }

    /**
     * The descriptor of a DATE: its FD:OCA type (the nullable one when the column carries a null
     * indicator) and its length, 10.
     */
    @Override
    public boolean writeValue(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.ColumnDescriptor cd, com.wm.jdbc.db2.data.DB2Data data, byte[] out, int offset, boolean extended)
    {
        // A nullable column whose type still sends the null indicator gets code 32 + 1 = 33,
        // otherwise 32; the next two bytes give the length 10 big-endian.
        out[offset] = (byte) (drdaType + (!noNullIndicator && cd.nullable ? 1 : 0));
        out[offset + 1] = 0;
        out[offset + 2] = 10;
        // The extended argument is ignored and the method always returns false.
        return false;
    }
}
