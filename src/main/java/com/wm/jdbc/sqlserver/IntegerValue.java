/*
 * Decodes the inherited data buffer as a 4-byte little-endian signed integer and yields it as a
 * BigDecimal of scale 4 for the base numeric conversions.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseNumericValue;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class IntegerValue extends BaseNumericValue {
    public IntegerValue(BaseConnection pooledConnection, int jdbcType) {
        super(pooledConnection, jdbcType, 4, 10, 4);
    }

    @Override
    protected BigDecimal decodeBigDecimal() throws SQLException {
        byte[] uncookedValue = data;
        // The top byte is left unmasked so its sign carries, and the integer is the unscaled
        // value, so bytes 10 27 00 00 (10000) give 1.0000.
        BigDecimal value = BigDecimal.valueOf(uncookedValue[0] & 255 | ((uncookedValue[1] << 8) & 65280) | ((uncookedValue[2] << 16) & 16711680) | (uncookedValue[3] << 24), 4);
        return value;
    }
}
