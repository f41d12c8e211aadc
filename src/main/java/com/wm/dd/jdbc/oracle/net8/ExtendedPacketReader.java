package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.io.InputStream;

/**
 * The reader of the pass that steps over the values of a row without decoding them.
 */
public class ExtendedPacketReader extends PacketReader {
    private static String footprint = "$Revision: #1 $";

	public ExtendedPacketReader(InputStream in, CharsetConverter converter, CharsetConverter nationalConverter) {
		super(in, converter, nationalConverter);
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
