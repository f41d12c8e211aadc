package com.wm.dd.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.ColumnDescribeMessage;
import com.wm.dd.jdbc.oracle.net8.ErrorPacket;
import com.wm.dd.jdbc.oracle.net8.MessageChannel;
import com.wm.dd.jdbc.oracle.net8.NetSession;
import com.wm.dd.jdbc.oracle.net8.ShortFunction;
import com.wm.driver.jdbc.oraclebase.ConnectionOwner;
import com.wm.jdbc.oracle.ColumnDefinition;
import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.jdbc.oracle.XmlClobValue;

import java.sql.SQLException;

/**
 * What the cursors of one statement share: its SQL, the connection's session and the channel its
 * requests go out on.
 */
public class StatementContext extends ConnectionOwner {
    private static String footprint = "$Revision: #1 $";

	public final OracleImplConnection connectionState;
	public final NetSession session;
	public MessageChannel requestWriter;
	public final ErrorPacket errorResponse;
	public ShortFunction cursorIdFunction;
	public int defaultStatementType = 1003;
	public boolean cacheValid = true;
	public boolean definePending;
	public boolean forceClose;
	public boolean inExecute;
	public boolean invalidated;
	public boolean resumed;
	public ResultCursor lastCursor;
	public short lastCursorId;
	/**
	 * A column longer than this counts with this length when the rows to fetch are reckoned.
	 */
	public int rowSizeLimit = 4000;
	private final String sql;
	private ColumnDefinition[] columnDefs;

	public StatementContext(OracleImplConnection connection, String sql) {
		this.connection = connection;
		this.connectionState = connection;
		this.session = connection.session;
		this.sql = sql;
		requestWriter = new MessageChannel(session);
		errorResponse = new ErrorPacket(connection);
	}

	/**
	 * The bytes a row takes, each column counted up to limit; -1 when a column has no bound.
	 */
	public static int computeRowSize(ColumnDefinition[] columns, int limit) {
		int size = 1;
		for (int i = 0; i < columns.length; i++) {
			int type = columns[i].typeCode;
			if (type == 8 || type == 24 || columns[i].isLob)
				return -1;
			size += 1 + Math.min(columns[i].maxLength, limit);
		}
		return size;
	}

	/**
	 * Asks the server for the columns of the statement's result, none for a statement without
	 * one, and for the types of its object columns.
	 */
	public ColumnDefinition[] describeColumns() throws SQLException {
		ColumnDescribeMessage describe = new ColumnDescribeMessage(sql, connectionState);
		connectionState.call(describe);
		columnDefs = describe.getRows();
		for (int i = 0; i < columnDefs.length; i++) {
			if (columnDefs[i].typeCode == 109)
				((XmlClobValue) columnDefs[i].accessor).setDescriptor(connectionState.findType(columnDefs[i].typeName, null));
		}
		return columnDefs;
	}

	public void setColumnDefs(ColumnDefinition[] columnDefs) {
		this.columnDefs = columnDefs;
	}

	/**
	 * Reads the reply to the cursor close that went out, into errorResponse.
	 */
	public void setCursorIdFunction(ShortFunction function) throws SQLException {
		cursorIdFunction = function;
		connectionState.readReply(function, errorResponse);
	}

	public void setRequestWriter(MessageChannel requestWriter) {
		this.requestWriter = requestWriter;
	}
}
