/*
 * Decodes a four-byte float column value from the protocol stream into the inherited value field,
 * and marks it null when the chunked read reports a negative count. A ProtocolStep handler given
 * through setHandler runs after each read in unmarshal and after each skip in writeData, so
 * setHandler has to be called before either of them.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.ColumnBase;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

public class FloatColumn extends ColumnBase implements DataAccessor {
	
	private static String footprint = "$Revision: #1 $";

	ProtocolStep accessor;
	/**
	 * Scratch space for the encoded value, reused on every read; it holds four bytes at most.
	 */
	byte[] buffer = new byte[4];

	public FloatColumn(OracleImplConnection conn, DataDescriptor descriptor) {
		super(((ConnectionState) conn).baseConnection, 160);

	}

	public void setHandler(ProtocolStep accessor) {
		this.accessor = accessor;
	}

	public void unmarshal(PacketReader stream) throws NetException, SQLException {
		int count = stream.readChunkedBytes(buffer, 0, buffer.length);
		// The handler runs only after the value bytes have been read, so it sees the stream
		// positioned past them.
		accessor.execute(stream);
		isNull = (count < 0);
		if (isNull) {
			this.value = 0.0F;
		} else {
			this.value = FloatCodec.decode(buffer);
		}
	}

	public void readRowValue(PacketReader stream) throws NetException, SQLException {
		unmarshal(stream);
	}

	
	public void unmarshalBytes(DataStream stream, int length) throws NetException, SQLException {
		// Unlike unmarshal, this method does not update isNull; it keeps whatever the last
		// unmarshal set, and length is expected to fit the four-byte buffer.
		stream.readBytes(buffer, 0, length);
		if (isNull) {
			this.value = 0.0F;
		} else {
			this.value = FloatCodec.decode(buffer);
		}
	}
	
	public void writeData(ExtendedPacketReader stream) throws NetException, SQLException {
		stream.skipChunk();
		accessor.execute(stream);
	}

	public void reset() {
	    
	}
}
