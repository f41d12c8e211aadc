/*
 * Makes BlobData values nullable when they are read from a DRDA stream. Each read decodes the
 * indicator into isNull before the superclass handles the value, and the value is read only if the
 * indicator is clear. copy() lets callers get an empty holder. It reuses this object while it is
 * still fresh and otherwise builds a new one on the same connection and DRDA context.
 */
package com.wm.jdbc.db2.data;

import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;

public class NullableBlobBinding extends BlobData implements NullableDataBinding {
    private static String revision = "$Revision: #1 $";

    /**
     * Returns an empty holder of the same type. A fresh instance is cleared and returned itself,
     * so no allocation happens. Otherwise a new binding is made on the same connection and DRDA
     * context, cleared, and given this one's type. The new binding does not take over any data or
     * null flag from this one.
     */
    @Override
    public final DB2Data2 copy()
    {
        if (this.fresh) {
            clear();
            return this;
        }

        NullableBlobBinding nbb =
            new NullableBlobBinding(getConnection(), this.drdaContext);
        nbb.clear();
        nbb.type = this.type;
        return(nbb);
    }

    public NullableBlobBinding(BaseConnection conn, DrdaConnection drdaContext) {
        super(conn, drdaContext);
    }

    /**
     * isNull is set from the stream indicator, so a non-zero indicator marks the blob null for the
     * getters that follow.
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
        if (!decodeNullFlag(drdastream, coldesc))
            super.readRowData(drdarequest, drdastream, coldesc);
    }

    @Override
    public final void readParameterData(DrdaRequest drdarequest, DrdaStream drdastream, ColumnDescriptor coldesc)
        throws SQLException, DataException
    {
        // A null parameter skips the blob read entirely and tells coldesc.target it is null, typed
        // with this.type.
        if (decodeNullFlag(drdastream, coldesc))
            coldesc.target.setNull(this.type);
        else
            super.readParameterData(drdarequest, drdastream, coldesc);
    }

    @Override
    public final void setNull(boolean flag) throws SQLException {
        this.isNull = flag;
    }
}
