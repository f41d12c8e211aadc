/*
 * Extends ScaledDecimalValue, built with precision p and scale s, with null-indicator reads and
 * truncating rescaling. Each read decodes the indicator from the DRDA stream into isNull before
 * the decimal, and the decimal is read only when the indicator is clear. scaleDecimal converts the
 * stored value to a BigDecimal at a requested scale. It cuts extra digits toward zero and passes a
 * null value through unchanged.
 */
package com.wm.jdbc.db2.data;

import com.wm.jdbc.db2base.BaseConnection;
import com.wm.jdbc.db2base.ExceptionFactory;
import com.wm.jdbc.db2.drda.ColumnDescriptor;
import com.wm.jdbc.db2.drda.DrdaRequest;
import com.wm.jdbc.db2.drda.DrdaStream;
import com.wm.jdbc.db2.drda.datatypes.DrdaDataType;
import com.wm.dd.db2util.DataException;

import java.math.BigDecimal;
import java.sql.SQLException;

public class NullableScaledDecimalBinding extends ScaledDecimalValue implements NullableBinding {
    private static String revision = "$Revision: #4 $";

    public NullableScaledDecimalBinding(BaseConnection conn, int p, int s) {
        super(conn, p, s);
    }

    /**
     * Extra digits are dropped toward zero rather than rounded. For example, 12.349 at s = 2 gives
     * 12.34 and -12.349 gives -12.34. A larger scale pads with zeros, so 1.5 at s = 3 gives 1.500.
     * A null from getBigDecimal is returned as null.
     */
    @Override
    public final BigDecimal scaleDecimal(int s, ExceptionFactory valueconverter)
        throws SQLException
    {
        BigDecimal bigdecimal = getBigDecimal(valueconverter);
        // rounding mode 1 is ROUND_DOWN
        if (bigdecimal != null)
            bigdecimal = bigdecimal.setScale(s, 1);
        return bigdecimal;
    }

    /**
     * Stores the indicator in isNull; a non-zero indicator marks the decimal null and the caller
     * skips its read.
     */
    public final boolean decodeNullFlag(DrdaStream drdastream, ColumnDescriptor coldesc)
        throws SQLException, DataException
    {
        this.isNull = DrdaDataType.isNonZero(drdastream) ;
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
        // On null, coldesc.target records a null of this.type; otherwise ScaledDecimalValue reads
        // the parameter.
        if (decodeNullFlag(drdastream, coldesc))
            coldesc.target.setNull(this.type);
        else 
            super.readParameterData(drdarequest, drdastream, coldesc);
    }

    /**
     * Only the flag is set; the stored decimal is not cleared.
     */
    @Override
    public final void setNull(boolean flag) throws SQLException {
        this.isNull = flag;
    } 
}
