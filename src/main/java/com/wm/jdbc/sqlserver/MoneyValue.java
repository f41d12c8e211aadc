/*
 * Decodes a money value of 4 or 8 bytes from the inherited data buffer into a BigDecimal whose
 * unscaled integer is the stored count and whose scale is 4.
 */
package com.wm.jdbc.sqlserver;

import com.wm.dd.jdbc.sqlserverbase.BaseConnection;
import com.wm.dd.jdbc.sqlserverbase.BaseNumericValue;

import java.math.BigDecimal;
import java.sql.SQLException;

public abstract class MoneyValue extends BaseNumericValue {
    public MoneyValue(BaseConnection pooledConnection, int jdbcType) {
        super(pooledConnection, jdbcType, 8, 19, 4);
    }

    @Override
    protected BigDecimal decodeBigDecimal() throws SQLException {
        BigDecimal value;
        byte[] valueBytes = data;
        if (4 == length) {
            // The 4-byte form is a single little-endian signed int; bytes 10 27 00 00 give 1.0000.
            value = BigDecimal.valueOf(valueBytes[0] & 255 | ((valueBytes[1] << 8) & 65280) | ((valueBytes[2] << 16) & 16711680) | (valueBytes[3] << 24), 4);
        } else {
            // High 32 bits come first, the low 32 bits are unsigned
            long longValue = (valueBytes[0] & 255) | ((valueBytes[1] & 255) << 8) | ((valueBytes[2] & 255) << 16) | (valueBytes[3] << 24);
            // Masking the low word with 0xffffffffL stops its sign bit from spreading into the
            // high half: high word 0 and low word FFFFFFFF give 4294967295, that is 429496.7295.
            value = BigDecimal.valueOf((longValue << 32) | (((valueBytes[4] & 255) | ((valueBytes[5] & 255) << 8) | ((valueBytes[6] & 255) << 16) | (valueBytes[7] << 24)) & 0xffffffffL), 4);
        }
        return value;
    }
}
