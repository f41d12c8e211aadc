/*
 * Reads the describe information of a cursor: readPayload passes the reader to readReference,
 * which sizes the column array from a leading short count and then fills each slot in order with
 * ColumnDescribeMessage.readRow. getColumnDefs answers that array afterwards. writePayload writes
 * nothing, so this packet is only ever read.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.jdbc.oracle.ColumnDefinition;
import com.wm.jdbc.oracle.OracleImplConnection;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * The describe information of a cursor (message 16): the number of columns (short) and each
 * column as ColumnDescribeMessage.readRow reads it.
 */
public class ReferenceReader extends BasePacket {
    private static String footprint = "$Revision: #1 $";

	private final OracleImplConnection connection;
	private ColumnDefinition[] columnDefs;

	public ReferenceReader(OracleImplConnection connection) {
		this.connection = connection;
		packetType = 16;
	}

	public void readReference(PacketReader reader) throws NetException, SQLException {
		columnDefs = new ColumnDefinition[reader.readShort()];
		for (int i = 0; i < columnDefs.length; i++)
			columnDefs[i] = ColumnDescribeMessage.readRow(connection, reader);
	}

	/**
	 * Null until a describe has been read; this is the held array itself, not a copy.
	 */
	public ColumnDefinition[] getColumnDefs() {
		return columnDefs;
	}

	public void writePayload(PacketWriter writer) {
	}

	public void readPayload(PacketReader reader) throws NetException, SQLException {
		readReference(reader);
	}
}
