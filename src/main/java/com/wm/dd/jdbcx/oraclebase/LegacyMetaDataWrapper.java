/*
 * Adds no behaviour to DatabaseMetaDataWrapper and has no empty constructor, so every instance
 * gets its values at construction.
 */
package com.wm.dd.jdbcx.oraclebase;

import java.sql.DatabaseMetaData;

/**
 * The metadata wrapper of LegacyClassFactory.
 */
public class LegacyMetaDataWrapper extends DatabaseMetaDataWrapper {
    private static String footprint = "$Revision: #1 $";

	public LegacyMetaDataWrapper(DatabaseMetaData metaData, BaseConnectionWrapper connection) {
		super(metaData, connection);
	}
}
