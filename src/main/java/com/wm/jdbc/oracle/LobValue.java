package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.DataStream;
import com.wm.dd.jdbc.oracle.net8.ExtendedPacketReader;
import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.oracleutil.NetException;

import java.io.InputStream;
import java.io.Reader;
import java.sql.SQLException;

/**
 * A CLOB or BLOB column. The row carries its locator as a chunked value, then its data inline as
 * another (null when the LOB is read through the locator); lobData holds both.
 */
public abstract class LobValue extends Value implements DataAccessor {

	private static String footprint = "$Revision: #1 $";

	/**
	 * A temporary LOB the server made for the value, to be freed with the row.
	 */
	public static class TemporaryLob {
		public byte[] handle;
	}

	public TemporaryLob locator;
	public LobData lobData;
	/**
	 * The streams given out stop at the length the caller asked for.
	 */
	public boolean limitStreamLength = true;
	protected ProtocolStep handler;
	protected Object sessionInfo;
	protected boolean lobFlag;
	protected boolean pending;
	protected BindParameter binding;

	protected LobValue(LobValue other) {
		super(other.context, other.typeCode);
		isNull = other.isNull;
		lobData = other.lobData;
		limitStreamLength = other.limitStreamLength;
	}

	protected LobValue(int typeCode, OracleImplConnection connection, DataDescriptor descriptor) {
		super(connection.baseConnection, typeCode);
	}

	public void setHandler(ProtocolStep handler) {
		this.handler = handler;
	}

	public void unmarshal(PacketReader reader) throws NetException, SQLException {
		byte[][] holder = { null };
		int length = reader.readGrowable(holder);
		byte[] locatorBytes = length < 0 ? null : java.util.Arrays.copyOf(holder[0], length);
		byte[][] inline = { null };
		int inlineLength = reader.readGrowable(inline);
		handler.execute(reader);
		isNull = locatorBytes == null;
		lobData = isNull ? null : new LobData(locatorBytes, inlineLength < 0 ? null : java.util.Arrays.copyOf(inline[0], inlineLength),
			(OracleImplConnection) context.implConnection);
		pending = !isNull;
	}

	/**
	 * A LOB inside an object image is its locator.
	 */
	public void unmarshalBytes(DataStream stream, int length) throws NetException, SQLException {
		byte[] bytes = new byte[Math.max(length, 0)];
		stream.readBytes(bytes, 0, bytes.length);
		isNull = length <= 0;
		lobData = isNull ? null : new LobData(bytes, null, (OracleImplConnection) context.implConnection);
	}

	public void writeData(ExtendedPacketReader reader) throws NetException, SQLException {
		reader.skipChunk();
		reader.skipChunk();
		handler.execute(reader);
	}

	public void reset() {
	}

	/**
	 * Makes the data of the value ready to read: a value read from a row is, once its row id, if
	 * any, is registered.
	 */
	protected void loadLobData() throws SQLException {
		pending = false;
	}

	public void setBinding(BindParameter parameter) throws SQLException {
		binding = parameter;
	}

	public boolean isLob() {
		return true;
	}

	public boolean isClob() {
		return false;
	}

	public boolean isStreamable() {
		return false;
	}

	public boolean isNull() {
		return isNull;
	}

	/**
	 * The locator, which carries the row id of its row when the server sends one.
	 */
	public byte[] getOffset() {
		return lobData == null ? null : lobData.getLocatorData();
	}

	public byte[] getPosition() {
		return getOffset();
	}

	public int getLength() {
		return lobData == null ? 0 : lobData.getLocatorData().length;
	}

	/**
	 * The locator length, 0 for a null value.
	 */
	public int getSize() {
		return isNull ? 0 : getLength();
	}

	public void clearPending() {
		pending = false;
	}

	public void setSessionInfo(Object sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	public void setLobFlag(boolean lobFlag) {
		this.lobFlag = lobFlag;
	}

	/**
	 * The locator object handed to callers that ask for it.
	 */
	public Object getLocator() throws SQLException {
		return null;
	}

	public InputStream getBinaryStream2(int limit, BaseConnection connection, ErrorMessages errors) throws SQLException {
		return getBinaryStream(limit, connection, errors, false);
	}

	public Reader getCharacterStream3(int limit, BaseConnection connection, ErrorMessages errors) throws SQLException {
		return getCharacterStream(limit, connection, errors, false);
	}

	public InputStream getAsciiStream2(int limit, BaseConnection connection, ErrorMessages errors) throws SQLException {
		return getBinaryStream(limit, connection, errors, false);
	}
}
