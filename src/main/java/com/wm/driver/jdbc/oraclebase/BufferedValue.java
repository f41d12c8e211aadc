package com.wm.driver.jdbc.oraclebase;

import com.wm.dd.oracleutil.PacketBuffer;

import java.sql.SQLException;

/**
 * A value whose bytes are kept in a PacketBuffer; cachedValue holds what was decoded from them.
 */
public class BufferedValue extends Value {
    private static String footprint = "$Revision: #1 $";

	public PacketBuffer buffer;
	public Object cachedValue;
	public boolean isPending;
	public Object sessionInfo;

	public BufferedValue(BaseConnection context, int typeCode) {
		super(context, typeCode);
	}

	/**
	 * What the value needs of the session to read the rest of its data later.
	 */
	public void setSessionInfo(Object sessionInfo) {
		this.sessionInfo = sessionInfo;
	}

	protected SQLException unsupported(ErrorMessages errors) {
		return errors.createException(6024);
	}
}
