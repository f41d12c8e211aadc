package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * A function call: packet type 3, then the function code (messageType) and the body that write
 * gives; read takes the body of the reply.
 */
public abstract class Message2 extends BasePacket {
    private static String footprint = "$Revision: #1 $";

	public int messageType;
	/**
	 * The kind of reply the request asks for; 71 is rows in the new row format.
	 */
	public int responseType;

	public abstract void write(PacketWriter writer) throws NetException;

	public abstract void read(PacketReader reader) throws NetException, SQLException;

	public void writePayload(PacketWriter writer) throws NetException {
		writer.writeByte((byte) messageType);
		write(writer);
	}

	public void readPayload(PacketReader reader) throws NetException, SQLException {
		read(reader);
	}
}
