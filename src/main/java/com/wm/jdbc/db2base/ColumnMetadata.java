package com.wm.jdbc.db2base;

/**
 * The description of a column as its type class reads it.
 */
public interface ColumnMetadata
{
    int getScale();

    int getPrecision();
}
