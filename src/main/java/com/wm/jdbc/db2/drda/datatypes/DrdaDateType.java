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

    private byte[] buffer = com.wm.jdbc.db2.drda.DrdaConstants2.DEFAULT_BYTE_BUFFER;


    public DrdaDateType(com.wm.jdbc.db2.drda.DrdaConnection aContext) {
        // JDBC type 91 is java.sql.Types.DATE.
        super(aContext, (short) 32, 384, "DATE", 91);
        isReadable = false;
        // The precision of 10 also sets the minimum size of the byte buffer used by readDate and
        // writeDate.
        precision = 10;
        scale = precision;
        // The format fields use the single-byte encoding. converter uses the server encoding,
        // which writeString relies on.
        formatPattern = context.sbcsEncoding;
        formatter = context.ccsidSbcsConverter;
        format = context.serverEncoding;
        converter = context.serverConverter;
    }

    /**
     * Same layout as the base class, made final so subclasses keep it.
     */
    @Override
    public final void initIndicators(com.wm.jdbc.db2.drda.ColumnDescriptor cd, int length, int nullOffset, int lengthOffset, long valueOffset) {
        cd.length = length;
        cd.storedLength = length;
        cd.nullOffset = 0;
        cd.lengthOffset = 0;
        cd.valueLength = length;
    }


    @Override
    public com.wm.jdbc.db2.data.DataValue readValue(com.wm.jdbc.db2.drda.ColumnDescriptor cd) {
        // Returns an empty holder bound to the connection's date settings; cd is not used.
        // connectionWrapper must be a ConnectionBase, or the cast fails.
        return new com.wm.jdbc.db2.data.DateData(((ConnectionBase) context.connectionWrapper).dateSettings);
    }

    @Override
    public final String readString(com.wm.jdbc.db2.drda.DrdaStream ds, com.wm.jdbc.db2.drda.ColumnDescriptor cd) throws com.wm.dd.db2util.UtilException, SQLException {
        // Decodes with the column's own ccsid, not with this type's converter.
        return ds.readStringWithConverter(cd.length, cd.ccsid);
    }

    @Override
    public final void writeString(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, String value) throws com.wm.dd.db2util.UtilException, SQLException {
        out.writeEncodedString(value, converter);
    }


    @Override
    public final int readBytes(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd,
                               byte[] buffer, int start, int length)
            throws com.wm.dd.db2util.UtilException,
                   SQLException {
        return in.readBytes(buffer, start, length);
    }

    @Override
    public final void writeBytes(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd,
                                 byte[] buffer, int start, int length)
            throws com.wm.dd.db2util.UtilException,
                   SQLException {
        // write no more than the column length
        if (length > cd.length)
            length = cd.length;
        out.writeBytesRange(buffer, start, length);
    }

    @Override
    public final TimestampValue readDate(com.wm.jdbc.db2.drda.DrdaStream in, com.wm.jdbc.db2.drda.ColumnDescriptor cd)
            throws com.wm.dd.db2util.UtilException,
                   SQLException {
        // grow the buffer if it is shorter than the precision
        if (buffer.length < precision) {
            buffer = new byte[precision];
        }
        // Only the count actually read, not cd.length, bounds the parse below.
        int i = in.readBytes(buffer, 0, cd.length);
        return com.wm.jdbc.db2.data.DateData.fromBytes((Calendar) null, buffer, 0, i);
    }

    /**
     * Date writer.
     */
    @Override
    public final void writeDate(com.wm.jdbc.db2.drda.DrdaRequest req, com.wm.jdbc.db2.drda.DssBuffer out, com.wm.jdbc.db2.drda.ColumnDescriptor cd, TimestampValue date)
            throws SQLException,
                   com.wm.dd.db2util.UtilException {
        // grow the buffer if it is shorter than the precision
        if (buffer.length < precision) {
            buffer = new byte[precision];
        }
        int length = precision;
        // precision is the limit for writeTo. Only the count it returns is sent.
        int i = com.wm.jdbc.db2.data.DateData.writeTo(date, buffer, 0, length);
        out.writeBytesRange(buffer, 0, i);
    }
}
