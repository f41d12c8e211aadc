/*
 * Reads LOB column values either from bytes held inline in lobData or through a LobStreamReader
 * over the locator. The reader used by getBytes and getString is made on first need and cached in
 * locator. unmarshal and setBinding clear that cache whenever a new value arrives. getBlob makes a
 * fresh reader on each call and registers any lob reference with the connection. Both stream
 * methods go through getBlob and can cap the result with LengthLimitedInputStream.
 */
package com.wm.jdbc.oracle;

import com.wm.dd.jdbc.oracle.net8.PacketReader;
import com.wm.driver.jdbc.oraclebase.BaseConnection;
import com.wm.driver.jdbc.oraclebase.DataDescriptor;
import com.wm.driver.jdbc.oraclebase.ErrorMessages;
import com.wm.driver.jdbc.oraclebase.LobBlob;
import com.wm.driver.jdbc.oraclebase.LengthLimitedInputStream;
import com.wm.driver.jdbc.oraclebase.Value;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.CharsetUtil;
import com.wm.dd.oracleutil.NetException;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

public class LobAccessor extends LobValue {
	
	private static String footprint = "$Revision: #9 $";

	/**
	 * Cached reader for values with no inline data; null until getBytes or getString needs it.
	 */
	LobStreamReader locator;

	public LobAccessor(LobAccessor otherAccessor) {
		super(otherAccessor);
	}
	public LobAccessor(int type, OracleImplConnection conn, DataDescriptor descriptor) {
		super(type, conn, descriptor);
	}

	@Override
	public boolean isStreamable() {
		return true;
	}
	
	@Override
	public void unmarshal(PacketReader stream) throws NetException, SQLException {
		super.unmarshal(stream);
		// The cached reader was built over the previous lobData, so it is dropped here and rebuilt
		// on next use.
		locator = null;
	}
	
	@Override
	public void setBinding(BindParameter parameter) throws SQLException {
		super.setBinding(parameter);
		locator = null;
	}

	@Override
	public Value duplicate() throws SQLException {
		return new LobAccessor(this);
	}
	
	@Override
	public byte[] getBytes(int limit, CharsetConverter charsetConverter, ErrorMessages errorMessages) throws SQLException {
		if (isNull) {
			return null;
		}
		loadLobData();
		// A positive inline length means the bytes sit in the buffer one byte after getOffset,
		// hence the offset+1 in the copy.
		int length = lobData.getInlineLength();
		// a limit of -1 becomes Integer.MAX_VALUE
		limit &= 0x7FFFFFFF;

        byte[] result;
		if (length > 0) {
			// For example, with 10 inline bytes, limit -1 (masked to Integer.MAX_VALUE) copies all
			// 10 bytes and limit 4 copies 4.
			int cnt = (length > limit) ? limit : length;
			result = new byte[cnt];
			System.arraycopy(lobData.getBuffer(), lobData.getOffset()+1, result, 0, cnt);
			return result;
		}

		if (locator == null) {
			locator = new LobStreamReader(lobData, (OracleImplConnection) context.implConnection,
					 typeCode == 170, this);
		}

		int cnt = (int) locator.getLength();
		// When the LOB is empty, or the limit is 0, the result is an empty array and no read is
		// made.
		cnt = (cnt > limit) ? limit : cnt;
		result = new byte[cnt];
		if (cnt > 0) locator.readBytes(result, 0, 1, cnt);
		return result;
	}
	
	@Override
	public String getString(int limit, ErrorMessages errorMessages) throws SQLException {
		if (isNull) {
			return null;
		}
		
		loadLobData();
		int length = lobData.getInlineLength();
		if (length > 0) {
			int targetBufSize = (int) length;
			// The whole inline value is decoded first; the limit then counts characters, not
			// bytes, and -1 means no cap.
			String value = CharsetUtil.decode(lobData.getBuffer(), lobData.getOffset()+1, targetBufSize);
			
			if (limit != -1 && value.length() > limit) {
				return value.substring(0, limit);
			}
	
			return value;
		}
		
		if (locator == null) {
			locator = new LobStreamReader(lobData, (OracleImplConnection) context.implConnection,
					 typeCode == 170, this);
		}

		int cnt = (int) locator.getLength();
		if (cnt == 0) return CharsetConverter.EMPTY_STRING;

		byte[] tmp = new byte[cnt];

		// Only as many bytes as readBytes returns are decoded, which may be fewer than cnt.
		String result = CharsetUtil.decode(tmp, locator.readBytes(tmp, 0, 1, cnt));
		if (limit != -1 && result.length() > limit) return result.substring(0, limit);
		return result;
	}
	
	@Override
	public Blob getBlob(BaseConnection driverConnection, ErrorMessages errorMessages) throws SQLException {
		if (isNull) {
			return null;
		}

		OracleImplConnection conn = (OracleImplConnection) driverConnection.implConnection;
		loadLobData();
		// The reference is registered with the connection before the Blob is handed out.
		if (null != lobData.lobReference) {
			conn.registerLob(lobData.lobReference);
		}		
		// This local reader shadows the field and is not cached, so each Blob gets its own reader
		// over getLocatorData.
		LobStreamReader locator = new LobStreamReader(lobData.getLocatorData(), conn, 
				                    	typeCode == 170, this);
		return new LobBlob(locator, driverConnection, errorMessages);
	}

	@Override
	public InputStream getBinaryStream2(int limit, BaseConnection driverConnection, ErrorMessages errorMessages) throws SQLException {
		if (isNull) {
			return null;
		}
		
		try {
			InputStream result = getBlob(driverConnection, errorMessages).getBinaryStream();
	
			if (result != null) {
				// Only with wrapping on is a foreign stream wrapped in LengthLimitedInputStream, so that the
				// limit can be set on it; -1 leaves it uncapped.
				if (limitStreamLength) {
					if (!(result instanceof LengthLimitedInputStream)) {
						result = new LengthLimitedInputStream(result, -1, driverConnection, errorMessages);
					}
					if (limit != -1) {
						((LengthLimitedInputStream) result).byteLimit = limit;
					}
				}
			}
	
			return result;
		}
		catch (Exception e) {
			// SQLExceptions pass through unchanged; any other exception is replaced by error 6024
			// without the original as its cause.
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			else {
				throw errorMessages.createException(6024);
			}
		}
	}
	
	@Override
	public InputStream getBinaryStream(int limit, BaseConnection driverConnection, ErrorMessages errorMessages, boolean forSelectData) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			InputStream result = null;
			Blob blob = getBlob(driverConnection, errorMessages);

			// LobBlob streams are opened with the forSelectData flag; any other Blob falls back to
			// its standard getBinaryStream.
			if (blob instanceof LobBlob) {
				result = ((LobBlob) blob).openStream(forSelectData);
			}
			else {
				result = blob.getBinaryStream();
			}
	
			if (result != null) {
				// The limit is applied the same way as in getBinaryStream2.
				if (limitStreamLength) {
					if (!(result instanceof LengthLimitedInputStream)) {
						result = new LengthLimitedInputStream(result, -1, driverConnection, errorMessages);
					}
					if (limit != -1) {
						((LengthLimitedInputStream) result).byteLimit = limit;
					}
				}
			}
	
			return result;
		}
		catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			else {
				throw errorMessages.createException(6024);
			}
		}
	}	
}
