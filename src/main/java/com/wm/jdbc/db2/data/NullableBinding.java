package com.wm.jdbc.db2.data;

/**
 * A value whose wire form starts with a null indicator.
 */
public interface NullableBinding extends DB2Data
{
}
