/*
 * Makes DateData values nullable during DRDA reads. The indicator is decoded from the stream into
 * isNull before any date bytes. The date is read only when the indicator is clear. Null parameters
 * are passed on to the column's target with this binding's type. setNull sets the flag directly
 * without reading.
 */
package com.wm.jdbc.db2.data;

import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.DataException;

import java.sql.SQLException;

public class NullableDateBinding extends DateData implements NullableBinding {
    private static String revision = "$Revision: #1 $";

    public NullableDateBinding(BaseConnection conn) {
        super(conn);
    }

    /**
     * The indicator must be read before the date so that the superclass read starts after it. The
     * result is stored and also returned.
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
        // Reads a date for a row column only when it is present; a null column leaves the
        // inherited date fields untouched.
        if (!decodeNullFlag(drdastream, coldesc))
            super.readRowData(drdarequest, drdastream, coldesc);
    }

    @Override
    public final void readParameterData(DrdaRequest drdarequest, DrdaStream drdastream, ColumnDescriptor coldesc)
        throws SQLException, DataException
    {
        if (decodeNullFlag(drdastream, coldesc))
            coldesc.target.setNull(this.type);
        else 
            super.readParameterData(drdarequest, drdastream, coldesc);
    }

    /**
     * Only isNull is updated; any stored date stays.
     */
    @Override
    public final void setNull(boolean flag) throws SQLException {
        this.isNull = flag;
    } 
}
