package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.ResultCursor;
import com.wm.dd.jdbc.oracle.StatementContext;

/**
 * The cursor of a metadata query, owned by its MetadataStatement; accessorFactory makes the values
 * a subclass puts in place of the server's.
 */
public class MetadataResultSetBase extends ResultCursor {

	private static String footprint = "$Revision: #1 $";

	public final Object context;
	public int statementKind;
	public final int charsetId;
	public final OracleImplConnection accessorFactory;

	public MetadataResultSetBase(MetadataStatement statement) {
		super(new StatementContext((OracleImplConnection) statement.connection, statement.sql));
		setOwner(statement);
		stream = statement;
		context = statement;
		accessorFactory = (OracleImplConnection) statement.connection;
		charsetId = accessorFactory.databaseCharsetId;
	}
}
