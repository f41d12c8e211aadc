package com.wm.jdbc.oracle;

import com.wm.driver.jdbc.oraclebase.ConnectionState;
import com.wm.dd.oracleutil.CharsetConverter;
import com.wm.dd.oracleutil.NetException;

import java.util.Calendar;

/**
 * The Oracle driver's session with the server; DriverSupport creates it for each connection.
 */
public class OracleImplConnection extends ConnectionState {
    private static String footprint = "$Revision: #1 $";

	/**
	 * The protocol version the server accepted and its release as a number (12.1.0.1 is
	 * 1201000100).
	 */
	public byte requestedProtocolVersion;
	public long serverVersion;

	public CharsetConverter databaseConverter;
	public CharsetConverter nationalConverter;

	/**
	 * Shared by the values of the connection when they format themselves.
	 */
	public char[] charBuffer = new char[64];
	public Calendar dateCalendar = Calendar.getInstance();
	public Calendar workCalendar = Calendar.getInstance();
	public boolean hasFraction;
	public char[] fractionChars;

	public String xaName;
	public String xaComment;

	public OracleImplConnection() {
	}

	/**
	 * The server sent a message the driver does not know; the rest of the reply cannot be read.
	 */
	public void handleUnexpectedPacket() throws NetException {
		status = 1;
		throw new NetException(1030);
	}
}
