package com.wm.dd.jdbc.oracle.net8;

import com.wm.dd.oracleutil.NetException;

/**
 * Logs the session on (function 118): the user and the password as strings. A wrong pair is
 * answered with error 1017.
 */
public class LoginRequest extends Message2 {
    private static String footprint = "$Revision: #1 $";

	private final String user;
	private final String password;

	public LoginRequest(String user, String password) {
		packetType = 3;
		messageType = 118;
		this.user = user;
		this.password = password;
	}

	public void write(PacketWriter writer) throws NetException {
		writer.writeString(user == null ? "" : user);
		writer.writeString(password == null ? "" : password);
	}

	public void read(PacketReader reader) {
	}
}
