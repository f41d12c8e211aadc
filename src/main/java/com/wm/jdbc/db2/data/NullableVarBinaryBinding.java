/*
 * Makes DB2DataVarBinary values nullable during DRDA reads. The indicator is decoded from the
 * stream into isNull before any bytes of the value. The superclass reads the bytes only when the
 * indicator is clear. Null parameters are sent to the column's target with this binding's type.
 * setNull sets the flag directly.
 */
package com.wm.jdbc.db2.data;

import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;

public class NullableVarBinaryBinding extends DB2DataVarBinary implements NullableBinding {
    private static String revision = "$Revision: #1 $";

    public NullableVarBinaryBinding(BaseConnection conn, int ccsidRaw)
    {
        super(conn, ccsidRaw);
    }

    /**
     * Stores the indicator in isNull and returns it; a non-zero indicator marks the binary value
     * null.
     */
    public final boolean decodeNullFlag(DrdaStream drdastream, ColumnDescriptor coldesc)
        throws SQLException, DataException
    {
        this.isNull = DrdaDataType.isNonZero(drdastream);
        return this.isNull;
    }

    @Override
    public final void readRowData(DrdaRequest drdarequest, DrdaStream drdastream, ColumnDescriptor coldesc)
        throws SQLException, DataException
    {
        // For a null row column the byte read is skipped, so only the indicator is consumed.
        if (!decodeNullFlag(drdastream, coldesc))
            super.readRowData(drdarequest, drdastream, coldesc);
    }

    @Override
    public final void readParameterData(DrdaRequest drdarequest, DrdaStream drdastream, ColumnDescriptor coldesc)
        throws SQLException, DataException
    {
        // A null parameter is reported through coldesc.target.setNull(this.type) and no bytes are
        // read.
        if (decodeNullFlag(drdastream, coldesc))
            coldesc.target.setNull(this.type);
        else
            super.readParameterData(drdarequest, drdastream, coldesc);
    }

    /**
     * Sets the flag only; any bytes held by the superclass remain.
     */
    @Override
    public final void setNull(boolean flag) throws SQLException {
        this.isNull = flag;
    }
}
