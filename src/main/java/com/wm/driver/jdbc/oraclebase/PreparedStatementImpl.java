package com.wm.driver.jdbc.oraclebase;

/**
 * A prepared statement, made from a StatementImpl.
 */
public class PreparedStatementImpl {
    private static String footprint = "$Revision: #1 $";

	public StatementImpl statement;
	public StatementContext context;
	public PrepareProperties prepareProperties;

	public PreparedStatementImpl() {
	}

	public PreparedStatementImpl(StatementImpl statement, StatementContext context, PrepareProperties prepareProperties) {
		init(statement, context, prepareProperties);
	}

	public void init(StatementImpl statement, StatementContext context, PrepareProperties prepareProperties) {
		this.statement = statement;
		this.context = context;
		this.prepareProperties = prepareProperties;
	}
}
