package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * How a value is read: from a row of a reply (unmarshal), from a DataStream of an object image
 * (unmarshalBytes), or stepped over on the pass that does not decode (writeData). The handler runs
 * after each value, for what follows it on the wire.
 */
public interface DataAccessor {
	void setHandler(ProtocolStep handler);

	void unmarshal(PacketReader reader) throws NetException, SQLException;

	void unmarshalBytes(DataStream stream, int length) throws NetException, SQLException;

	void writeData(ExtendedPacketReader reader) throws NetException, SQLException;

	void reset();
}
