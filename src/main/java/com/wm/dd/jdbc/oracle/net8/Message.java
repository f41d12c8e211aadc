package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.BindParameter;
import com.wm.jdbc.oracle.BindPool;
import com.wm.jdbc.oracle.ColumnDefinition;
import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * The execute request (function 94): flags (int), the cursor (short, 0 for a new one), the SQL
 * text, the number of rows to fetch (int), the bytes to prefetch (int), whether columns are
 * defined (boolean), then the number of defined columns and the type of each (a number), then the
 * number of binds and for each its type and largest length (numbers) and its direction (0x20 in,
 * 0x10 out), and when there are binds a message 7 of their values (RowDataPacket). The reply's
 * return parameters (message 8) give the cursor (short) and the rows processed (number).
 * Flag 0x100 commits when the statement succeeds.
 */
public abstract class Message extends Message2 {
    private static String footprint = "$Revision: #1 $";

	public static final int COMMIT = 0x100;

	protected final OracleImplConnection connection;
	private int flags;
	private short cursorId;
	private String sql;
	private int fetchSize;
	private int prefetchBytes;
	private boolean defineFlag;
	private ColumnDefinition[] columnDefs = new ColumnDefinition[0];
	private long rowCount;
	private BindPool binds;

	protected Message(OracleImplConnection connection) {
		this.connection = connection;
		packetType = 3;
		messageType = 94;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return flags;
	}

	public void setCursorId(short cursorId) {
		this.cursorId = cursorId;
	}

	public short getCursorId() {
		return cursorId;
	}

	public void setStatement(String sql) {
		this.sql = sql;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public void setPrefetchBytes(int prefetchBytes) {
		this.prefetchBytes = prefetchBytes;
	}

	public void setDefineFlag(boolean defineFlag) {
		this.defineFlag = defineFlag;
	}

	public void setColumnCount(int count) {
		columnDefs = new ColumnDefinition[count];
	}

	/**
	 * index counts from 1.
	 */
	public void setColumnDef(int index, ColumnDefinition def) {
		columnDefs[index - 1] = def;
	}

	public void setBinds(BindPool binds) {
		this.binds = binds;
	}

	/**
	 * The rows the statement inserted, changed or deleted.
	 */
	public long getRowCount() {
		return rowCount;
	}

	public void write(PacketWriter writer) throws NetException {
		writer.writeInt(flags);
		writer.writeShort(cursorId);
		writer.writeString(sql == null ? "" : sql);
		writer.writeInt(fetchSize);
		writer.writeInt(prefetchBytes);
		writer.writeBoolean(defineFlag);
		writer.writeLength(columnDefs.length);
		for (int i = 0; i < columnDefs.length; i++)
			writer.writeLength(columnDefs[i] == null ? 0 : columnDefs[i].typeCode);
		int count = binds == null ? 0 : binds.size();
		writer.writeLength(count);
		for (int i = 0; i < count; i++) {
			BindParameter bind = binds.bindings[i];
			writer.writeLength(bind.dataType);
			writer.writeLength(bind.maxLength);
			writer.writeByte((byte) (bind.hasFlagSet() ? 0x10 : bind.flags & 0x20));
		}
		if (count > 0) {
			writer.writeByte((byte) 7);
			try {
				new RowDataPacket(connection, false, binds).writePayload(writer);
			} catch (SQLException e) {
				throw new NetException(1030);
			}
		}
	}

	public void read(PacketReader reader) throws NetException, SQLException {
		cursorId = reader.readShort();
		rowCount = reader.readNumber();
	}
}
