package com.wm.dd.jdbc.sqlserverbase;

import com.wm.dd.sqlserverutil.Collation;

import java.util.Properties;

/**
 * What the server says of a column or a value: its length (the precision for decimals), scale,
 * flags and collation.
 */
public interface ColumnMetadata
{
    int getLength();

    int getScale();

    int getFlags();

    /**
     * The collation of the value, or the connection's default one.
     */
    Collation getCollation(Properties properties);
}
