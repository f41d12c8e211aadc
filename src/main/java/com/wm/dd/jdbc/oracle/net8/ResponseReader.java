/*
 * Reads a held reply on the pass that steps over its values, turning each NetException into an
 * SQLException through the session's error factory. nextMessageCode gives -1 once the held bytes
 * run out.
 */
package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * Reads the messages of a held reply on the pass that steps over their values.
 */
public class ResponseReader {
    private static String footprint = "$Revision: #1 $";

	public ExtendedPacketReader reader;
	private final NetSession session;

	public ResponseReader(NetSession session, ExtendedPacketReader reader) {
		this.session = session;
		this.reader = reader;
	}

	public int nextMessageCode() throws SQLException {
		try {
			return reader.nextCode();
		} catch (NetException e) {
			throw session.errorFactory.wrapException(e);
		}
	}

	public void receive(BasePacket packet) throws SQLException {
		try {
			// The field's static type picks BasePacket's readPayload(ExtendedPacketReader)
			// overload; by default that reads the packet as a plain PacketReader would.
			packet.readPayload(reader);
		} catch (NetException e) {
			throw session.errorFactory.wrapException(e);
		}
	}
}
