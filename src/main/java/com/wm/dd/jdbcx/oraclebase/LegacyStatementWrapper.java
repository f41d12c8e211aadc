/*
 * Adds no behaviour to StatementWrapper and has no empty constructor, so every instance gets its
 * values at construction.
 */
package com.wm.dd.jdbcx.oraclebase;

import java.sql.Statement;

/**
 * The statement wrapper of LegacyClassFactory.
 */
public class LegacyStatementWrapper extends StatementWrapper {
    private static String footprint = "$Revision: #1 $";

	public LegacyStatementWrapper(BaseConnectionWrapper connection, Statement statement) {
		super(connection, statement);
	}
}
