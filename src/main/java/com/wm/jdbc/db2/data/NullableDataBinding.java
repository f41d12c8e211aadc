/*
 * Combines DB2Data with NullableBinding under one type.
 */
package com.wm.jdbc.db2.data;

public interface NullableDataBinding extends DB2Data, NullableBinding{}
