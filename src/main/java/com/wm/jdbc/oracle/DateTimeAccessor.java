package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.MessageReader;
import com.wm.driver.jdbc.oraclebase.MessageWriter;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.oracleutil.NetException;

import java.sql.SQLException;

/**
 * A date and time read into bytes (length of them); a subclass decodes the fields and keeps one
 * converted value in cachedValue, tagged by cachedType. scale is the number of fraction digits
 * shown.
 */
public abstract class DateTimeAccessor extends Value implements DataAccessor {

	private static String footprint = "$Revision: #1 $";

	static final int[] divisors = { 1000000000, 100000000, 10000000, 1000000, 100000, 10000, 1000, 100, 10, 1 };

	OracleImplConnection connection;
	ProtocolStep handler;
	byte[] bytes;
	int length;
	int scale;
	int year, month, day, hour, minute, second, nanos;
	Object cachedValue;
	int cachedType = -1;

	DateTimeAccessor(DateTimeAccessor from) {
		super(from.context, from.typeCode);
		connection = from.connection;
		bytes = from.bytes.clone();
		length = from.length;
		scale = from.scale;
		isNull = from.isNull;
	}

	/**
	 * The precision of the descriptor is the display length of the values, the fraction digits
	 * beyond the 20 characters of "yyyy-mm-dd hh:mm:ss.".
	 */
	DateTimeAccessor(OracleImplConnection connection, int typeCode, DataDescriptor info, int size) {
		super(connection.baseConnection, typeCode);
		this.connection = connection;
		bytes = new byte[size];
		setScale(29, info.getPrecision(), 9);
	}

	protected abstract void setScale(int defaultPlen, int plen, int defaultSlen);

	abstract void decodeFields();

	abstract String formatString();

	public void setHandler(ProtocolStep handler) {
		this.handler = handler;
	}

	public void unmarshal(PacketReader reader) throws NetException, SQLException {
		length = reader.readChunkedBytes(bytes, 0, bytes.length);
		handler.execute(reader);
		isNull = length < 0;
		cachedType = -1;
	}

	public void unmarshalBytes(DataStream stream, int length) throws NetException, SQLException {
		stream.readBytes(bytes, 0, length);
		this.length = length;
		isNull = length <= 0;
		cachedType = -1;
	}

	public void writeData(ExtendedPacketReader reader) throws NetException, SQLException {
		reader.skipChunk();
		handler.execute(reader);
	}

	public void reset() {
	}

	@Override
	public void writeTo(MessageWriter writer) throws SQLException {
		super.writeTo(writer);
		if (!isNull)
			writer.writeBytes(java.util.Arrays.copyOf(bytes, length), false);
	}

	@Override
	public void readFrom(MessageReader reader) throws SQLException {
		super.readFrom(reader);
		cachedType = -1;
		if (!isNull) {
			byte[] read = reader.readBytes();
			System.arraycopy(read, 0, bytes, 0, read.length);
			length = read.length;
		}
	}
}
