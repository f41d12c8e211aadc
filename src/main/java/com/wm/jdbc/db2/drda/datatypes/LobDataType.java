/*
 * Describes and sends LOB parameters whose JDBC type is NCLOB or CLOB. When the context lacks LOB
 * support and the value's length fits within data type 57's precision, writeValue hands the column
 * to that type instead. The other write paths send a length prefix, as a marker byte of 2 followed
 * by a long when the column length is 32777, and as an int otherwise, then pass the column to
 * sendColumn. Lengths taken from the value are halved before being written.
 */
package com.wm.jdbc.db2.drda.datatypes;

import com.wm.dd.db2util.DataException;
import com.wm.jdbc.db2.data.DB2Data;
import com.wm.jdbc.db2.data.DB2Data2;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaProtocol;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DssBuffer;

import java.sql.SQLException;
import java.sql.Types;

public class LobDataType extends ClobType2 {
    private static String revision = "$Revision: #2 $";

    /**
     * The CCSIDs of the connection when the type was made, and 2 in ccsidGraphicConverter when
     * the connection reads graphic data as two-byte characters (dataMode 3).
     */
    int ccsidGraphicConverter;
    int serverCcsid;
    int clientCcsid;
    int clientCcsidMixed;
    String unusedFieldTwo;

    public LobDataType(DrdaConnection conn) {
        super(conn);
        // noNullIndicator is true, so the type byte written by writeValue is never incremented for
        // nullable columns.
        drdaType = 204;
        maxLength = 412;
        sqlTypeName = "";
        jdbcType = conn.jdbc4Enabled ? Types.NCLOB : Types.CLOB;
        noNullIndicator = true;
        if (context.dataMode == 3)
            ccsidGraphicConverter = 2;
        // These settings are copied from the context once, when the type is built.
        serverCcsid = context.serverCcsid;
        clientCcsid = context.clientCcsid;
        clientCcsidMixed = context.clientCcsidMixed;
        unusedFieldTwo = context.unusedFieldTwo;
    }

    @Override
    public void writeBytes(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, byte[] buffer, int offset, int length)
            throws SQLException, DataException {
        // Column length 32777 selects the marker-byte-and-long prefix; every other length uses a
        // plain int holding the byte count.
        if (cd.length == 32777) {
            dssBuffer.writeByte(2);
            setBinaryData(cd, buffer, offset, length);
            // The halved length is read from cd.value after setBinaryData has run, so 10 bytes are
            // sent with a length of 5.
            dssBuffer.writeLong(cd.value.getLong() / 2);
            request.sendColumn(cd);
        } else {
            dssBuffer.writeInt(length);
            setBinaryData(cd, buffer, offset, length);
            request.sendColumn(cd);
        }
    }

    @Override
    public void writePadded(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd,
            byte[] buffer, int offset, int length) throws SQLException, DataException {
        // Uses the same framing and sending steps as writeBytes, with no padding added.
        if (cd.length == 32777) {
            dssBuffer.writeByte(2);
            setBinaryData(cd, buffer, offset, length);
            dssBuffer.writeLong(cd.value.getLong() / 2);
            request.sendColumn(cd);
        } else {
            dssBuffer.writeInt(length);
            setBinaryData(cd, buffer, offset, length);
            request.sendColumn(cd);
        }
    }

    @Override
    public boolean writeValue(DrdaRequest request, ColumnDescriptor cd, DB2Data dval, byte[] drdaType, int offset,
            boolean setDescriptorTypes) throws DataException, SQLException {

        // Without LOB locator support, values that fit are sent as data type 57
        if ((context.supportsLobs == false)) {
            // A null or missing value keeps the length at -1, so it always fits the fallback type.
            int type = -1;
            if (dval != null && dval.isNull() == false)
                type = dval.getLength();
            DrdaDataType sd = context.getDataType(57);
            // For example, a 100-unit value falls back when data type 57's precision is at least
            // 100; longer values stay on this type.
            if (type <= sd.precision) {
                cd.dataType = sd;
                // The fallback type's scale is passed as the DRDA length for its indicators.
                cd.dataType.initIndicators(cd, sd.scale, 0, 0, 0);
                cd.dataType.writeValue(request, cd, dval, drdaType, offset, setDescriptorTypes);
                return true;
            }
        }
        drdaType[offset] = (byte) (((DrdaDataType) cd.dataType).drdaType + ((noNullIndicator || !cd.nullable) ? 0
                : 1));
        // The two length bytes come from the data type's scale, big-endian.
        drdaType[offset + 1] = (byte) ((cd.dataType.scale >> 8) & 0xff);
        drdaType[offset + 2] = (byte) (cd.dataType.scale & 0xff);
        return false;
    }

    @Override
    public final void writeInto(DrdaRequest request, DssBuffer dssBuffer, ColumnDescriptor cd, DB2Data2 data)
            throws SQLException, DataException {
        long len = data.getLong();
        // With the length check off, -1 is sent, and the check below leaves negative lengths
        // unhalved.
        if (!context.lobLengthCheck)
            len = -1;
        // Positive lengths are halved, so 10 becomes 5.
        if (len > 0)
            len = len / 2;
        if (cd.length == 32777) {
            ((DrdaProtocol) request).dssBuffer.writeByte(2);
            ((DrdaProtocol) request).dssBuffer.writeLong(len);
            // A zero length writes only the prefix, and the column is not sent.
            if (len != 0) {
                cd.value = data;
                request.sendColumn(cd);
            }
        } else {
            ((DrdaProtocol) request).dssBuffer.writeInt((int) len);
            if (len != 0) {
                cd.value = data;
                request.sendColumn(cd);
            }
        }
    }
}
