package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Holds a reply in memory: initialize reads it from another reader, the pass that steps over
 * its values without decoding them reads it first, and finish rewinds it for the pass that
 * decodes.
 */
public class ExtendedPacketReader extends PacketReader {
    private static String footprint = "$Revision: #1 $";

	private byte[] held = new byte[0];

	public ExtendedPacketReader(NetSession session, int clientVersion) {
		super(new ByteArrayInputStream(new byte[0]), session.converter, session.nationalConverter);
		this.session = session;
	}

	/**
	 * Takes the rest of source's reply, at most maxBytes of it.
	 */
	public void initialize(PacketReader source, int maxBytes) throws NetException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int b = source.nextCode(); b >= 0 && out.size() < maxBytes; b = source.nextCode())
			out.write(b);
		held = out.toByteArray();
		in = new ByteArrayInputStream(held);
	}

	public void finish() {
		in = new ByteArrayInputStream(held);
	}

	public void skipShort() throws NetException {
		readShort();
	}

	public void skipUnsignedByte() throws NetException {
		readUnsignedByte();
	}

	public void skipUnsignedShort() throws NetException {
		readUnsignedShort();
	}

	public void skipUnsignedInt() throws NetException {
		readInt();
	}
}
