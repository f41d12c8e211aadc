package com.wm.jdbc.db2.data;

/*
	This interface is here to differentiate between data that can and
	cannot be null.
 */
public interface NullableDB2Data extends DB2Data {}
