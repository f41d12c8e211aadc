/*
 * Makes ClobData values nullable during DRDA reads. Each read decodes the indicator into isNull,
 * and only a clear indicator lets the superclass read the text. copy() either reuses a pristine
 * instance after clearing it or creates a new one. The new one takes over this instance's byte
 * buffer, so the buffer has one owner at a time.
 */
package com.wm.jdbc.db2.data;

import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaConnection;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.DataException;
import com.wm.dd.db2util.CharsetConverter;

import java.sql.SQLException;

public class NullableClobBinding extends ClobData implements NullableDataBinding {
    private static String revision = "$Revision: #1 $";

    /**
     * A pristine instance is cleared and returned as is. Otherwise a new binding is made on the
     * same connections and converter and then cleared. It receives dataType and the byte buffer
     * after clear(), so any reset that clear() does cannot undo them. This object then drops its
     * buffer reference, so the two never share it.
     */
    @Override
    public final DB2Data2 copy()
    {
        if (pristine) {
            clear();
            return this;
        }

        NullableClobBinding nclob = new NullableClobBinding(getConnection(),
                                                            connection,
                                                            converter);
        nclob.clear();
        nclob.dataType = dataType;
        nclob.byteBuffer = byteBuffer;
        // After this, only the copy holds the buffer; this binding needs a new buffer before it
        // can hold data again.
        byteBuffer = null;
        return(nclob);
    }

    public NullableClobBinding(BaseConnection conn, DrdaConnection context, CharsetConverter 
                               converter) {
        super(conn, context, converter);
    }

    /**
     * Stores the indicator in isNull; a non-zero indicator marks the clob null.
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
        // On null, no text is read and coldesc.target records a null of this.type; otherwise
        // ClobData reads the parameter.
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
