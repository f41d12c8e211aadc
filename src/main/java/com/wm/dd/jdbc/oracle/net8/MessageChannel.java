package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * Writes the messages of a request and reads those of the reply, decoding them. A failure of the
 * transport is reported with the session's messages.
 */
public class MessageChannel {
    private static String footprint = "$Revision: #1 $";

	public PacketReader reader;
	private final NetSession session;
	private final PacketWriter writer;

	public MessageChannel(NetSession session) {
		this.session = session;
		writer = session.newWriter();
	}

	/**
	 * The code of the next message of the reply, -1 at its end.
	 */
	public int nextMessageCode() throws SQLException {
		try {
			return reader.nextCode();
		} catch (NetException e) {
			throw session.errorFactory.wrapException(e);
		}
	}

	public void receive(BasePacket packet) throws SQLException {
		try {
			packet.readPayload(reader);
		} catch (NetException e) {
			throw session.errorFactory.wrapException(e);
		}
	}

	public void write(BasePacket packet) throws SQLException {
		writer.writeByte((byte) packet.packetType);
		try {
			packet.writePayload(writer);
		} catch (NetException e) {
			throw session.errorFactory.wrapException(e);
		}
	}

	public void flush() throws SQLException {
		try {
			session.send(writer.toByteArray());
		} catch (NetException e) {
			throw session.errorFactory.wrapException(e);
		}
		writer.reset();
	}

	public void reset() {
		writer.reset();
	}

	public void resetBuffers() throws SQLException {
		try {
			session.nextReply();
		} catch (NetException e) {
			throw session.errorFactory.wrapException(e);
		}
	}
}
