package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * A message of the two-task layer, known by its packet type, the first byte of its payload.
 */
public abstract class BasePacket {
    private static String footprint = "$Revision: #1 $";

	public int packetType;

	public abstract void writePayload(PacketWriter writer) throws NetException, SQLException;

	public abstract void readPayload(PacketReader reader) throws NetException, SQLException;

	/**
	 * The pass over a row that does not decode it reads a packet the same way.
	 */
	public void readPayload(ExtendedPacketReader reader) throws NetException, SQLException {
		readPayload((PacketReader) reader);
	}
}
